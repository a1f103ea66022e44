/*
 * Receiver shared by two owners chosen by the constructor: exactly one of startActivity and
 * keyBoardCallTab is non-null, and it picks the branch taken.
 */
package com.landalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landalia.global.GlobalState;

/**
 * "com.landalia.switchuser": another account signed in. StartActivity stops the old account's notice
 * check; the keypad drops the typed number and reads the new account's contacts.
 */
final class SwitchUserReceiver extends BroadcastReceiver {
	final StartActivity startActivity;
	final KeyBoardCallTab keyBoardCallTab;

	SwitchUserReceiver(StartActivity activity) {
		startActivity = activity;
		keyBoardCallTab = null;
	}

	SwitchUserReceiver(KeyBoardCallTab tab) {
		startActivity = null;
		keyBoardCallTab = tab;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (startActivity != null) {
			// onResume starts a new one for the account now signed in
			if (startActivity.noticeThreadStarted) {
				// Stopped only when started, and the flag is cleared, so a second switch does not
				// stop it twice and onResume knows none is running.
				startActivity.noticeThread.stopChecking();
				startActivity.noticeThreadStarted = false;
			}
		} else {
			// The number and matches are cleared before the contacts reload, so no match from the
			// old account stays on screen.
			keyBoardCallTab.clearPhoneNumber();
			keyBoardCallTab.clearMatches();
			// Reloaded with the call contact type for the account now signed in.
			GlobalState.getContactManager().loadContacts(context, 0, false, GlobalState.TYPE_CALL);
		}
	}
}
