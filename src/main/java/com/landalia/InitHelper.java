/*
 * Holds the start activity and, on init, launches the update-notify thread with that activity's
 * application context.
 */
package com.landalia;

import com.landalia.notify.UpdateNotifyThread;

/**
 * The start work for a signed-in account: the daily update check.
 */
final class InitHelper {
	final StartActivity activity;

	InitHelper(StartActivity activity) {
		this.activity = activity;
	}

	final void init() {
		new UpdateNotifyThread(activity.appContext).start();
	}
}
