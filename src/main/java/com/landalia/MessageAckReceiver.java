package com.landalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.landalia.db.DatabaseHelper;
import com.landalia.db.MessageDao;

/**
 * Handles "com.landalia.MESSAGE_ACK": a delivered message (result 0) gets the delivery time, then
 * the conversation is shown again.
 */
final class MessageAckReceiver extends BroadcastReceiver {
	final MessageActivity activity;

	MessageAckReceiver(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getIntExtra("result", -1) == 0) {
			SQLiteDatabase db = new DatabaseHelper(activity, "NpcDatabase.db").getWritableDatabase();
			new MessageDao(db).updateMsgTime(intent.getIntExtra("msgId", 0), String.valueOf(System.currentTimeMillis()));
			db.close();
			activity.loadMessages();
		}
	}
}
