/*
 * Dispatches on the action string. Connectivity and comment-status changes re-check the network
 * and rebroadcast one refresh action. Message actions go to MessageActivity's static handlers, and
 * switch-user is forwarded to the activity's own SwitchUserReceiver. An update broadcast posts a
 * notification; unmatched actions do nothing.
 */
package com.landalia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.widget.Toast;

import com.landalia.global.GlobalState;
import com.sricctv.R;

/**
 * StartActivity's receiver for the app-wide broadcasts it registers.
 */
final class SystemBroadcastReceiver extends BroadcastReceiver {
	final StartActivity activity;

	SystemBroadcastReceiver(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.net.conn.CONNECTIVITY_CHANGE") || action.equals("com.landalia.commentstatus")) {
			GlobalState.isNetworkConnected();
			// Both triggers become one app action, so the screens listening for it handle them
			// alike.
			context.sendBroadcast(new Intent("com.landalia.refreshnetwork"));
		} else if (action.equals("com.landalia.switchuser")) {
			// Forwarded by a direct call, so the StartActivity branch of that receiver runs.
			activity.switchUserReceiver.onReceive(context, intent);
		} else if (action.equals("android.jwkj.exit")) {
			activity.finish();
		} else if (action.equals("com.landalia.SUCCESS_MSG")) {
			// Stamps delivery even when no conversation is open; when one is, its own receiver
			// stamps the message again, which changes nothing.
			MessageActivity.messageDelivered(context, intent.getIntExtra("msgId", -1));
		} else if (action.equals("com.landalia.FAULT_MSG")) {
			Toast.makeText(context, R.string.message_failed, Toast.LENGTH_LONG).show();
		} else if (action.equals("com.landalia.RECEIVE_MSG")) {
			// Stores an incoming message whether or not a conversation is open.
			MessageActivity.messageReceived(context, intent.getStringExtra("fromId"), intent.getStringExtra("msg"));
		} else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
			// Tabs are rebuilt for the new language only when an account is signed in (id above
			// 0).
			if (GlobalState.getAccount().getUserId() > 0) {
				activity.setupTabs();
			}
		} else if (action.equals("com.landalia.update")) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Creating a channel that already exists is a no-op, so this can run on every update
			// broadcast.
			manager.createNotificationChannel(new NotificationChannel("update", context.getString(R.string.check_version),
					NotificationManager.IMPORTANCE_DEFAULT));
			Notification notification = new Notification.Builder(context, "update")
					.setSmallIcon(R.drawable.alert_dialog_icon).setContentTitle(context.getString(R.string.new_version))
					.setContentText(Html.fromHtml(intent.getStringExtra("updateDescription")).toString()).build();
			// The fixed id 1 makes a later update notice replace the earlier one.
			manager.notify(1, notification);
		}
	}
}
