/*
 * A long-press handler holding the keypad tab it acts on; both clearing steps are left to that
 * tab.
 */
package com.landalia;

import android.view.View;

/**
 * A long press on backspace clears the number and the matches.
 */
final class BackspaceLongClickListener implements View.OnLongClickListener {

	final KeyBoardCallTab tab;

	BackspaceLongClickListener(KeyBoardCallTab tab) {
		this.tab = tab;
	}

	@Override
	public final boolean onLongClick(View view) {
		this.tab.clearPhoneNumber();
		this.tab.clearMatches();
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
