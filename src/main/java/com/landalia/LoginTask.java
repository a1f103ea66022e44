/*
 * Fetches the login answer on a worker thread from the activity's stored account name and
 * password, then wakes the activity's handler to read it.
 */
package com.landalia;

import com.landalia.net.AccountApi;

final class LoginTask implements Runnable {

	final LoginActivity activity;

	LoginTask(LoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs off the UI thread; the answer (null when the server gave none) goes to loginHandler.
	 */
	@Override
	public final void run() {
		// authResult is written before the message is sent, so the handler reads this run's
		// answer.
		activity.authResult = AccountApi.login(activity.accountName, activity.accountPwd);
		activity.loginHandler.sendEmptyMessage(0);
	}

}
