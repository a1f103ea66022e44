package com.landalia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landalia.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息表 sysMsg. An Item keeps the row as note→active_user, thumbnail→msg (Chinese),
 * summary→msg_en (English), label→msgTime, width→msgState (1 read), height→msgType and
 * rank→id. Shares the caller's database handle.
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
		values.put("active_user", item.getNote());
		values.put("msg", item.getThumbnail());
		values.put("msg_en", item.getSummary());
		values.put("msgTime", item.getLabel());
		values.put("msgState", item.getWidth());
		values.put("msgType", item.getHeight());
		return database.insert("sysMsg", null, values);
	}

	/**
	 * The user's messages, newest first.
	 */
	public List<Item> queryByUser(String activeUser) {
		List<Item> result = new ArrayList<Item>();
		Cursor cursor = database.rawQuery("SELECT * FROM sysMsg WHERE active_user=? ORDER BY id DESC",
				new String[] { activeUser });
		while (cursor.moveToNext()) {
			Item item = new Item();
			item.setRank(cursor.getInt(cursor.getColumnIndex("id")));
			item.setNote(cursor.getString(cursor.getColumnIndex("active_user")));
			item.setThumbnail(cursor.getString(cursor.getColumnIndex("msg")));
			item.setSummary(cursor.getString(cursor.getColumnIndex("msg_en")));
			item.setLabel(cursor.getString(cursor.getColumnIndex("msgTime")));
			item.setWidth(cursor.getInt(cursor.getColumnIndex("msgState")));
			item.setHeight(cursor.getInt(cursor.getColumnIndex("msgType")));
			result.add(item);
		}
		cursor.close();
		return result;
	}

	public void markRead(int id) {
		ContentValues values = new ContentValues();
		values.put("msgState", 1);
		database.update("sysMsg", values, "id=?", new String[] { String.valueOf(id) });
	}

	public void deleteById(int id) {
		database.delete("sysMsg", "id=?", new String[] { String.valueOf(id) });
	}
}
