package com.landalia.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touches on a video view into gestures for the screen's listener.
 */
public final class TouchGestureHandler {

	private final GestureDetector detector;

	public TouchGestureHandler(Context context, GestureDetector.OnGestureListener listener) {
		detector = new GestureDetector(context, listener);
	}

	public final boolean handleTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
