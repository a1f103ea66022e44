/*
 * Splits the reload: refreshFriendsStatus runs on a worker thread, and the adapter is filled on
 * the UI thread once it ends. The online answers then arrive separately as a broadcast to
 * ContactRefreshReceiver.
 */
package com.landalia;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Loads the signed-in user's contacts and asks the devices' online state off the UI thread, then
 * shows the contacts and ends a pull-to-refresh.
 */
final class LoadContactsTask extends AsyncTask<Void, Void, Void> {

	final MainTab tab;

	LoadContactsTask(MainTab tab) {
		this.tab = tab;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		// Runs on the worker thread, which keeps it off the UI thread.
		this.tab.refreshFriendsStatus();
		return null;
	}

	/**
	 * The adapter gets a copy, as it sorts its list: tab.contacts keeps the order of the ids sent,
	 * which ContactRefreshReceiver reads the answer in.
	 */
	@Override
	protected final void onPostExecute(Void result) {
		this.tab.contactAdapter.setContacts(new ArrayList(this.tab.contacts));
		this.tab.contactAdapter.updateOnlineStates();
		this.tab.contactAdapter.notifyDataSetChanged();
		// Ends the pull-to-refresh spinner even when a broadcast, not a pull, started the task.
		this.tab.refreshList.onRefreshComplete();
	}
}
