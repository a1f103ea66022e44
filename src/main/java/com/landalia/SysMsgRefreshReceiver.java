/*
 * Receiver whose every broadcast reloads the activity's adapter, whatever the action; the
 * activity's filter decides which actions arrive.
 */
package com.landalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SysMsgRefreshReceiver extends BroadcastReceiver {
	final SysMsgActivity activity;

	SysMsgRefreshReceiver(SysMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.adapter.reloadData();
	}
}
