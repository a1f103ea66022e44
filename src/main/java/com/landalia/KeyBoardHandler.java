/*
 * Every message, whatever its what, refreshes the tab's matches on the handler's thread.
 */
package com.landalia;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the matches PhoneNumberWatcher found: the first one in the match row.
 */
final class KeyBoardHandler extends Handler {

	final KeyBoardCallTab tab;

	KeyBoardHandler(KeyBoardCallTab tab) {
		this.tab = tab;
	}

	@Override
	public final void handleMessage(Message msg) {
		KeyBoardCallTab.refreshMatches(this.tab);
	}
}
