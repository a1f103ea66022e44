/*
 * Broadcast receiver for the video call screen that releases playback before it finishes the
 * activity.
 */
package com.landalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Ends the call when the other side hangs up (P2PConnect.ACTION with state 0), the screen goes
 * off or a phone call comes.
 */
final class PhoneStateReceiver extends BroadcastReceiver {

	final VideoPhoneActivity activity;

	PhoneStateReceiver(VideoPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Connection broadcasts with a state other than 0, or with no state (-1 by default), are
		// ignored; every other registered action ends the call.
		if (intent.getAction().equals("com.landalia.global.P2PConnect.ACTION")
				&& intent.getIntExtra("state", -1) != 0) {
			return;
		}
		activity.releasePlayback();
		activity.finishOnce();
	}
}
