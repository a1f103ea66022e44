/*
 * Runnable that sends the registration fields to the account server on a worker thread and leaves
 * the reply on the activity.
 */
package com.landalia;

import com.landalia.net.AccountApi;

final class RegisterTask implements Runnable {

	final RegisterActivity activity;
	private final String password;
	private final String repassword;
	private final String verification;
	private final String email;

	RegisterTask(RegisterActivity activity, String password, String repassword, String verification,
			String email) {
		this.activity = activity;
		this.password = password;
		this.repassword = repassword;
		this.verification = verification;
		this.email = email;
	}

	/**
	 * Runs off the UI thread; the answer (null when the server gave none) goes to registerHandler.
	 */
	@Override
	public final void run() {
		// registerInfo is set before the message is sent, so RegisterHandlerCallback reads this
		// run's answer, or null when the server gave none.
		activity.registerInfo = AccountApi.register(password, repassword, verification, email);
		activity.registerHandler.sendEmptyMessage(0);
	}

}
