/*
 * Feeds every touch on the switcher to the given gesture detector.
 */
package com.landalia;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ImageSwitcherTouchListener implements View.OnTouchListener {
	final ImageBrowser browser;
	private final GestureDetector gestureDetector;

	ImageSwitcherTouchListener(ImageBrowser browser, GestureDetector gestureDetector) {
		this.browser = browser;
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's own return value is ignored.
		gestureDetector.onTouchEvent(event);
		// keeps the rest of the gesture coming to the detector
		return true;
	}
}
