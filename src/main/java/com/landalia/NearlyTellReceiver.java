/*
 * Broadcast receiver that refreshes the recent-call tab, whatever the action received.
 */
package com.landalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the recent calls on "android.jwkj.refresh.nearly.tell" and "com.landalia.switchuser",
 * the two actions NearlyTellTab registers it for.
 */
final class NearlyTellReceiver extends BroadcastReceiver {
	final NearlyTellTab tab;

	NearlyTellReceiver(NearlyTellTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The records are reloaded first, so the adapter update that follows shows the fresh ones.
		tab.loadRecords();
		NearlyTellTab.updateAdapter(tab);
	}
}
