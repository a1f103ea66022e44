/*
 * Handler that reacts only to message what 17, by opening NpcActivity and finishing the logo
 * activity; other messages are ignored.
 */
package com.landalia;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Leaves the logo screen for the main screen when LogoActivity's message 17 arrives.
 */
final class SplashHandler extends Handler {
	final LogoActivity activity;

	SplashHandler(LogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 17) {
			activity.startActivity(new Intent(activity, NpcActivity.class));
			// Finished so that back from the main screen does not return to the logo.
			activity.finish();
		}
	}
}
