/*
 * An empty handler for the pull-to-refresh list's last-item event.
 */
package com.landalia;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Reaching the end of the contact list loads nothing more: every contact is loaded at once.
 */
final class LoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {

	final MainTab tab;

	LoadMoreListener(MainTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onLastItemVisible() {
	}
}
