/*
 * Broadcast receiver owned by an open MessageActivity: it stamps delivery for a success answer,
 * then redraws that activity's list.
 */
package com.landalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The SDK's answer to a message sent: "com.landalia.SUCCESS_MSG" gives the message its delivery
 * time; after either answer, and after a message received ("android.jwkj.refresh.contants"), the
 * conversation is shown again.
 */
final class MessageAckReceiver extends BroadcastReceiver {
	final MessageActivity activity;

	MessageAckReceiver(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.landalia.SUCCESS_MSG")) {
			// msgId falls back to -1 when the extra is missing.
			MessageActivity.messageDelivered(context, intent.getIntExtra("msgId", -1));
		}
		// Runs for the failure and refresh actions too, so the list follows the database after any
		// of them.
		activity.loadMessages();
	}
}
