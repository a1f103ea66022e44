/*
 * Opens the app's SQLite database at schema number 7 and defines its tables: contant_friends,
 * nearly_tell, login_info, allarm_record, message and sysMsg. For every table but contant_friends,
 * the columns go into a map that TableSqlBuilder turns into a CREATE statement. The
 * contant_friends statement comes from ContactFriendDao, so the helper and that DAO share one
 * definition. onUpgrade rebuilds only contant_friends, copying its rows out through
 * ContactFriendDao first, and then runs onCreate for the rest.
 */
package com.landalia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.landalia.model.CallRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建数据库和数据表
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Holds the first database passed to onCreate; later calls keep that first reference.
	 */
	private SQLiteDatabase database = null;

	public DatabaseHelper(Context context, String databaseName) {
		// SQLiteOpenHelper compares this 7 with the number stored in the file; raising it makes
		// the next open of an existing file call onUpgrade, while a new file goes straight to
		// onCreate.
		super(context, databaseName, null, 7);
	}

	/**
	 * SQLiteOpenHelper calls this for a database with no schema yet, and onUpgrade calls it
	 * directly as well.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		if (database == null) {
			database = db;
		}
		/*
		 * 创建好友表
		 */
		try {
			// Each table is created in its own try block, so one failure does not stop the rest.
			// The error is only logged.
			db.execSQL(ContactFriendDao.getCreateTableSql());
		} catch (Exception e) {
			Log.e("my", "db existed");
		}
		/*
		 * 创建最近通话表
		 */
		try {
			Map<String, String> columns = new HashMap<String, String>();
			columns.put("id", "integer PRIMARY KEY");
			columns.put("uId", "int");
			columns.put("name", "text");
			columns.put("PinYinName", "text");
			columns.put("profileImageUrl", "text");
			columns.put("tellNumber", "text");
			columns.put("ThrPassword", "text");
			columns.put("tellData", "text");
			columns.put("state", "integer");
			columns.put("callinputoroutput", "integer");
			columns.put("isReject", "integer");
			String sql = TableSqlBuilder.createTableSql("nearly_tell", columns);
			db.execSQL(sql);
		} catch (Exception e) {
			Log.e("my", "db existed");
		}
		/*
		 * 创建保存用户登录信息表
		 */
		try {
			Map<String, String> columns = new HashMap<String, String>();
			columns.put("id", "integer PRIMARY KEY");
			columns.put("userName", "varchar");
			columns.put("passWord", "varchar");
			columns.put("checkBoxState", "int");
			String sql = TableSqlBuilder.createTableSql("login_info", columns);
			db.execSQL(sql);
		} catch (Exception e) {
			Log.e("my", "db existed");
		}
		/*
		 * 创建报警纪录表
		 */
		try {
			Map<String, String> columns = new HashMap<String, String>();
			columns.put("id", "integer PRIMARY KEY");
			columns.put("deviceId", "varchar");
			columns.put("userId", "varchar");
			columns.put("type", "varchar");
			columns.put("allarmTime", "varchar");
			String sql = TableSqlBuilder.createTableSql("allarm_record", columns);
			db.execSQL(sql);
		} catch (Exception e) {
			Log.e("my", "db existed");
		}
		/*
		 * 创建保存持久化消息的表
		 */
		try {
			Map<String, String> columns = new HashMap<String, String>();
			columns.put("id", "integer PRIMARY KEY");
			columns.put("fromId", "varchar");
			columns.put("toId", "varchar");
			columns.put("msg", "varchar");
			columns.put("msgTime", "varchar");
			columns.put("active_user", "varchar");
			columns.put("msgId", "varchar");
			String sql = TableSqlBuilder.createTableSql("message", columns);
			db.execSQL(sql);
		} catch (Exception e) {
			Log.e("my", "db existed");
		}
		
		/*
		 * 创建保存系统消息的表
		 */
		try {
			Map<String, String> columns = new HashMap<String, String>();
			columns.put("id", "integer PRIMARY KEY");
			columns.put("msg", "varchar");
			columns.put("msgTime", "varchar");
			columns.put("active_user", "varchar");
			columns.put("msgState", "integer");
			columns.put("msgType", "integer");
			columns.put("msg_en", "varchar");
			String sql = TableSqlBuilder.createTableSql("sysMsg", columns);
			db.execSQL(sql);
		} catch (Exception e) {
			Log.e("my", "db existed");
		}
	}

	/**
	 * The same rebuild runs for any oldVersion and newVersion, since neither is read.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 重建好友表并保留原有数据，消息数清零
		ContactFriendDao contactFriendDao = new ContactFriendDao(db);
		// Rows must be read before the DROP below; listAll catches its own errors, so a missing
		// table gives an empty list here.
		List list = contactFriendDao.listAll();
		String sql = "DROP TABLE IF EXISTS " + "contant_friends";
		db.execSQL(sql);
		
		db.execSQL(ContactFriendDao.getCreateTableSql());
		// insert does not write id, so each copied friend gets a new row ID in the rebuilt table.
		for (int i = 0; i < list.size(); i++) {
			CallRecord callRecord = (CallRecord) list.get(i);
			// The count is set to 0 again before the row is written back; an insert that breaks a
			// constraint is only printed, and the loop goes on.
			callRecord.messageCount = 0;
			contactFriendDao.insert(callRecord);
		}
		// Creates the other tables only where missing (IF NOT EXISTS), so only the friends table
		// is rebuilt, and the others keep their schema and rows.
		onCreate(db);
	}

}
