/*
 * Keeps MainTab's contact list current from broadcasts: an online-state answer is mapped onto the
 * contacts by position and pushed into the adapter, while any other action starts a
 * LoadContactsTask that reloads the contacts and asks again.
 */
package com.landalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * MainTab's receiver: "com.landalia.friends" brings the devices' online state, any other action
 * ("android.jwkj.refresh.contants", "com.landalia.switchuser") reloads the contacts.
 */
final class ContactRefreshReceiver extends BroadcastReceiver {

	final MainTab tab;

	ContactRefreshReceiver(MainTab tab) {
		this.tab = tab;
	}

	/**
	 * status[i] answers the i-th id refreshFriendsStatus sent, that is tab.contacts.get(i); 1 is
	 * online.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("com.landalia.friends".equals(intent.getAction())) {
			int[] status = intent.getIntArrayExtra("status");
			HashMap map = new HashMap();
			// Stops at the shorter of the two, so 5 states for 3 contacts set only 3 entries, and
			// contacts with no state get no entry.
			for (int i = 0; i < status.length && i < this.tab.contacts.size(); i++) {
				// Keyed by contact id with "1" or "0" strings; any status other than 1 counts as
				// offline.
				map.put(this.tab.contacts.get(i).contactId, status[i] == 1 ? "1" : "0");
			}
			// Kept on the tab as well as in the adapter, so both hold the same map.
			this.tab.contactMap = map;
			this.tab.contactAdapter.setOnlineStates(map);
			this.tab.contactAdapter.updateOnlineStates();
			this.tab.contactAdapter.notifyDataSetChanged();
		} else {
			new LoadContactsTask(this.tab).execute();
		}
	}
}
