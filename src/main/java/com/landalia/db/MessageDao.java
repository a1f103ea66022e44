/*
 * Keeps chat messages in the message table and tags each row with the active user, the column that
 * queryConversation filters on. insert writes an Item, and queryConversation reads back the
 * messages between the active user and one peer. updateMsgTime stamps the messages that have a
 * given msgId and then sets that msgId to -1. deleteConversation removes the rows sent between two
 * IDs in either direction.
 */
package com.landalia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.landalia.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * 持久化消息表
 */
public final class MessageDao {

	private SQLiteDatabase database;

	public MessageDao(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * 插入一行数据
	 * @param item 消息
	 * @return 新插入行的ID，失败返回-1
	 */
	public long insert(Item item) {
		// -1 is kept when item is null or the insert breaks a constraint.
		long result = -1;
		if (item != null) {
			ContentValues values = new ContentValues();
			values.put("fromId", item.getFromId());
			values.put("toId", item.getToId());
			values.put("msg", item.getMsg());
			values.put("msgTime", item.getMsgTime());
			values.put("active_user", item.getActiveUser());
			values.put("msgId", item.getMsgId());
			try{
				result = database.insertOrThrow("message", null, values);
			}catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
			
		}
		return result;
	}

	/**
	 * 查询会话纪录, 即本usrId与byUsrId的消息纪录
	 * @param usrId   活动用户ID 
	 * @param byUsrId 对方用户ID
	 * @return 消息列表，两ID相同时为空
	 */
	public List queryConversation(String usrId, String byUsrId) {
		List result = new ArrayList();
		// equals is called on byUsrId, so a null byUsrId throws; equal IDs return an empty list
		// without any query.
		if (!byUsrId.equals(usrId)) {
			// With usrId 'a' and byUsrId 'b', this returns rows stored for active user 'a' that
			// 'b' sent or received; there is no ORDER BY, so rows come in whatever order SQLite
			// gives.
			Cursor cursor = database.rawQuery("SELECT * FROM message WHERE active_user=? AND (fromId=? OR toId=?)",
					new String[] {usrId, byUsrId,byUsrId});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					String fromId = cursor.getString(cursor
							.getColumnIndex("fromId"));
					String toId = cursor.getString(cursor
							.getColumnIndex("toId"));
					String msg= cursor.getString(cursor
							.getColumnIndex("msg"));
					String msgTime= cursor.getString(cursor
							.getColumnIndex("msgTime"));
					String active_user= cursor.getString(cursor
							.getColumnIndex("active_user"));
					Item item =new Item();
					item.setFromId(fromId);
					item.setToId(toId);
					item.setMsg(msg);
					item.setMsgTime(msgTime);
					item.setActiveUser(active_user);
					result.add(item);
				}
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 更新消息的接收时间，并将msgId置为-1
	 * @param msgId   消息ID
	 * @param msgTime 接收时间
	 */
	public synchronized void updateMsgTime(int msgId, String msgTime) {
		// synchronized locks only this DAO instance; other instances that share the database are
		// not held back by it.
		ContentValues values = new ContentValues();
		values.put("msgTime", msgTime);
		// Once msgId is '-1', a second call with the same msgId matches no row.
		values.put("msgId", "-1");
		try{
			// For example, msgId 42 is bound as '42' and matches rows whose msgId column holds
			// that text.
			database.update("message", values, "msgId=?", new String[] { 
					String.valueOf(msgId)});
		}catch (SQLiteConstraintException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除会话纪录, 即本usrId与byUsrId的消息纪录
	 * @param usrId   活动用户ID 
	 * @param byUsrId 对方用户ID
	 */
	public void deleteConversation(String usrId, String byUsrId) {
		// Two deletes cover both directions, usrId to byUsrId and back; active_user plays no part
		// here, and no transaction joins the two calls.
		database.delete("message", "fromId=? AND toId=?",
				new String[] {usrId, byUsrId});
		database.delete("message", "fromId=? AND toId=?",
				new String[] {byUsrId, usrId});
	}
}
