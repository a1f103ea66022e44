/*
 * Pull-to-refresh handler that starts a new LoadContactsTask on the main tab for each pull; this
 * listener never completes the refresh itself.
 */
package com.landalia;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull to refresh on the contact list: reloads the contacts; LoadContactsTask ends the refresh.
 */
final class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final MainTab tab;

	RefreshListener(MainTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
		new LoadContactsTask(this.tab).execute();
	}
}
