/*
 * Saves and reads login entries in the login_info table, each holding a user name, password and
 * check box state, through a SQLiteDatabase the caller supplies. queryByUserName, deleteByUserName
 * and update all select rows by userName. insert adds a row without looking for an existing one,
 * so several rows can share a name.
 */
package com.landalia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.landalia.model.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录表
 */
public final class LoginInfoDao {

	private SQLiteDatabase database;

	public LoginInfoDao(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * 插入一行数据
	 * @param loginInfo 登录信息
	 * @return 新插入行的ID，失败返回-1
	 */
	public long insert(Config loginInfo) {
		// -1 is kept when loginInfo is null or the insert breaks a constraint.
		long result = -1;
		if (loginInfo != null) {
			ContentValues values = new ContentValues();
			values.put("userName", loginInfo.userName);
			values.put("passWord", loginInfo.passWord);
			values.put("checkBoxState", loginInfo.checkBoxState);
			try{
				result = database.insertOrThrow("login_info", null, values);
			}catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
			
		}
		return result;
	}

	/**
	 * 查询所有记录
	 */
	public List queryAll() {
		// Returns every stored entry in the order the cursor gives, or an empty list when the
		// table has none.
		List result = new ArrayList();
		Cursor cursor = database.rawQuery("SELECT * FROM login_info",null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Indexes are found by name for each row and must match the login_info columns
				// created in DatabaseHelper.
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String un = cursor.getString(cursor
						.getColumnIndex("userName"));
				String pas = cursor.getString(cursor
						.getColumnIndex("passWord"));
				int checkBox = cursor.getInt(cursor.getColumnIndex("checkBoxState"));
				Config config = new Config();
				config.id = id;
				config.userName = un;
				config.passWord = pas;
				config.checkBoxState = checkBox;
				result.add(config);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * 按用户名查询记录
	 */
	public List queryByUserName(String userName) {
		// A list is returned because nothing stops several rows having this userName, and all of
		// them are read.
		List result = new ArrayList();
		Cursor cursor = database.rawQuery("SELECT * FROM login_info WHERE userName=?",
				new String[] {userName});
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String un = cursor.getString(cursor
						.getColumnIndex("userName"));
				String pas = cursor.getString(cursor
						.getColumnIndex("passWord"));
				int checkBox = cursor.getInt(cursor.getColumnIndex("checkBoxState"));
				Config config = new Config();
				config.id = id;
				config.userName = un;
				config.passWord = pas;
				config.checkBoxState = checkBox;
				result.add(config);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * 删除一条纪录
	 * @param userName 用户名
	 * @return 删除的行数
	 */
	public int deleteByUserName(String userName) {
		// Every row with this userName is removed, and the count is returned, 0 if there were
		// none.
		int count = database.delete("login_info", "userName=?", new String[] {userName});
		return count;
	}

	/**
	 * 修改一条纪录
	 * @param loginInfo 登录信息
	 */
	public void update(Config loginInfo) {
		// Rows are matched by userName, and that column is rewritten from the same userName, so the
		// match key is unchanged. A null argument does nothing, and a constraint failure is only
		// printed.
		if (loginInfo != null) {
			ContentValues values = new ContentValues();
			values.put("userName", loginInfo.userName);
			values.put("passWord", loginInfo.passWord);
			values.put("checkBoxState", loginInfo.checkBoxState);
			try{
				// The id of loginInfo plays no part, and every row with this userName is changed;
				// the changed-row count is dropped.
				database.update("login_info", values, "userName=?",
						new String[] { loginInfo.userName });
			}catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
		}
	}

}
