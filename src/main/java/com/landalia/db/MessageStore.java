/*
 * Reads and writes the sysMsg table through a database handle that the caller opens and closes.
 * insert copies an Item's fields into columns, and queryByUser rebuilds Items from rows. markRead
 * and deleteById act on the id column, which queryByUser copies into each Item.
 */
package com.landalia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landalia.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息表 sysMsg. An Item keeps each column under its name (msg Chinese, msgEn
 * English, msgState 1 read). Shares the caller's database handle.
 */
public final class MessageStore {

	private SQLiteDatabase database;

	public MessageStore(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * @return 新插入行的ID，失败返回-1
	 */
	public long insert(Item item) {
		ContentValues values = new ContentValues();
		// These column names must match the ones read back in queryByUser. msgEn is stored under
		// msg_en.
		values.put("active_user", item.getActiveUser());
		values.put("msg", item.getMsg());
		values.put("msg_en", item.getMsgEn());
		values.put("msgTime", item.getMsgTime());
		values.put("msgState", item.getMsgState());
		values.put("msgType", item.getMsgType());
		return database.insert("sysMsg", null, values);
	}

	/**
	 * The user's messages, newest first.
	 */
	public List<Item> queryByUser(String activeUser) {
		List<Item> result = new ArrayList<Item>();
		// The user is bound as a query argument, not joined into the SQL. The highest id comes
		// first.
		Cursor cursor = database.rawQuery("SELECT * FROM sysMsg WHERE active_user=? ORDER BY id DESC",
				new String[] { activeUser });
		while (cursor.moveToNext()) {
			Item item = new Item();
			item.setId(cursor.getInt(cursor.getColumnIndex("id")));
			item.setActiveUser(cursor.getString(cursor.getColumnIndex("active_user")));
			item.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
			item.setMsgEn(cursor.getString(cursor.getColumnIndex("msg_en")));
			item.setMsgTime(cursor.getString(cursor.getColumnIndex("msgTime")));
			item.setMsgState(cursor.getInt(cursor.getColumnIndex("msgState")));
			item.setMsgType(cursor.getInt(cursor.getColumnIndex("msgType")));
			result.add(item);
		}
		cursor.close();
		return result;
	}

	public void markRead(int id) {
		ContentValues values = new ContentValues();
		// Only msgState changes. An id with no row updates nothing and raises no error.
		values.put("msgState", 1);
		database.update("sysMsg", values, "id=?", new String[] { String.valueOf(id) });
	}

	public void deleteById(int id) {
		database.delete("sysMsg", "id=?", new String[] { String.valueOf(id) });
	}
}
