/*
 * Maps the reason extra of a received broadcast to the watcher's listener: a home press calls
 * onHide and recent apps calls onShow.
 */
package com.landalia.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DialogReceiver extends BroadcastReceiver {

	final SystemDialogWatcher watcher;

	DialogReceiver(SystemDialogWatcher watcher) {
		this.watcher = watcher;
	}

	/**
	 * The system closes its dialogs with a reason: "homekey" hides the app, "recentapps" shows the
	 * recent-apps list. Other reasons are ignored.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		// A missing extra gives null, and calling equals on the constant first keeps that from
		// throwing.
		String reason = intent.getStringExtra("reason");
		if ("homekey".equals(reason)) {
			watcher.listener.onHide();
		} else if ("recentapps".equals(reason)) {
			watcher.listener.onShow();
		}
	}

}
