/*
 * Calls activity.initHelper.init(), so initHelper must be set before this runs.
 */
package com.landalia;

/**
 * Runs StartActivity's start work off the UI thread.
 */
final class InitThread implements Runnable {
	final StartActivity activity;

	InitThread(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.initHelper.init();
	}
}
