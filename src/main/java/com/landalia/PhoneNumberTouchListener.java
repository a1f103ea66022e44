/*
 * Touch handler on the number field that hides the soft keyboard on every touch event. It returns
 * false, so the field still gets the touch for focus and the cursor.
 */
package com.landalia;

import android.view.MotionEvent;
import android.view.View;

/**
 * The keypad types the number: a touch on it keeps the soft keyboard hidden.
 */
final class PhoneNumberTouchListener implements View.OnTouchListener {

	final KeyBoardCallTab tab;

	PhoneNumberTouchListener(KeyBoardCallTab tab) {
		this.tab = tab;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		this.tab.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		return false;
	}
}
