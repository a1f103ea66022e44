/*
 * Stores and reads alarm records in the allarm_record table through a SQLiteDatabase that the
 * caller supplies and keeps. insert maps a Record's fields to columns, and queryByUserId maps rows
 * back into new Record objects. The two delete methods clear either the whole table or one user's
 * rows. DatabaseHelper.onCreate creates the table, so it must have run before any call here.
 */
package com.landalia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.landalia.model.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警记录表
 */
public final class AlarmRecordDao {

	private SQLiteDatabase database;

	public AlarmRecordDao(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * 插入一行数据
	 * @param alarmRecord 报警记录
	 * @return 新插入行的ID，失败返回-1
	 */
	public long insert(Record alarmRecord) {
		// -1 is kept when alarmRecord is null or the insert breaks a constraint; other SQL errors
		// thrown by insertOrThrow are not caught and reach the caller.
		long result = -1;
		if (alarmRecord != null) {
			ContentValues values = new ContentValues();
			// queryByUserId reads the columns back into the same fields.
			values.put("deviceId", alarmRecord.deviceId);
			values.put("type", alarmRecord.alarmType);
			values.put("allarmTime", alarmRecord.alarmTime);
			values.put("userId", alarmRecord.activeUser);
			try{
				result = database.insertOrThrow("allarm_record", null, values);
			}catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
			
		}
		return result;
	}

	/**
	 * 按照用户ID查询此用户的所有报警纪录
	 */
	public List queryByUserId(String userid) {
		// An empty list, not null, comes back when no row has this userId.
		List result = new ArrayList();
		Cursor cursor = database.rawQuery("SELECT * FROM allarm_record WHERE userId=?",
				new String[] {userid});
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Record record = new Record();
				// Each column name must match one created in DatabaseHelper; getColumnIndex gives
				// -1 for an unknown name, and reading at -1 fails.
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String deviceId = cursor.getString(cursor
						.getColumnIndex("deviceId"));
				String alarmType = cursor.getString(cursor
						.getColumnIndex("type"));
				String alarmTime = cursor.getString(cursor.getColumnIndex("allarmTime"));
				String userId = cursor.getString(cursor
						.getColumnIndex("userId"));
				record.id = id;
				record.deviceId = deviceId;
				record.alarmType = alarmType;
				record.alarmTime = alarmTime;
				record.activeUser = userId;
				result.add(record);
			}
			cursor.close();
		}
		return result;
	}
	
	/**
	 * 删除所有报警纪录
	 */
	public void deleteAll(){
		// A null where clause removes every row, whatever its userId.
		database.delete("allarm_record", null, null);
	}

	/**
	 * 删除此用户的所有报警纪录
	 */
	public void deleteByActiveUser(String userid){
		// Only rows whose userId equals the argument are removed; the deleted-row count from
		// delete is dropped.
		database.delete("allarm_record", "userId=?", new String[] {userid});
	}

}
