/*
 * Broadcast receiver for the settings tab: a system-message broadcast refreshes the unread count,
 * and any other registered action refreshes the network state and the shown account id.
 */
package com.landalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landalia.global.GlobalState;

final class NetworkStateReceiver extends BroadcastReceiver {
	final SettingTab activity;

	NetworkStateReceiver(SettingTab activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.landalia.RECEIVE_SYS_MSG")) {
			activity.refreshSysMsgCount();
		} else {
			// switched user or network changed
			activity.updateNetworkState();
			// Shown with the same leading "0" as stored ids; for example, userId 12345 shows as
			// 012345.
			activity.accountIdText.setText("0" + String.valueOf(GlobalState.userId));
		}
	}
}
