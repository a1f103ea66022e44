package com.landalia;

import com.landalia.net.AccountApi;

final class LoginTask implements Runnable {

	final LoginActivity activity;

	LoginTask(LoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs off the UI thread; the answer (null when the server gave none) goes to handler4.
	 */
	@Override
	public final void run() {
		activity.session = AccountApi.login(activity.accountName, activity.accountPwd);
		activity.handler4.sendEmptyMessage(0);
	}

}
