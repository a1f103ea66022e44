/*
 * Holds the call activity but reads nothing from it; only onDown is overridden.
 */
package com.landalia;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures on the remote video of the call screen. The screen is driven by its buttons, so a
 * gesture only needs to be taken (onDown) and changes nothing.
 */
final class CallStateListener extends GestureDetector.SimpleOnGestureListener {

	final VideoPhoneActivity activity;

	CallStateListener(VideoPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		// Without true here the detector would ignore the rest of the gesture.
		return true;
	}
}
