/*
 * Text watcher on the keypad number field that recomputes the tab's match list after each edit and
 * signals the tab's handler to redraw it.
 */
package com.landalia;

import android.text.Editable;
import android.text.TextWatcher;

import com.landalia.global.GlobalState;

import java.util.ArrayList;

/**
 * Typed digits find the contacts whose number starts with them; empty input finds none. The
 * handler then shows them.
 */
final class PhoneNumberWatcher implements TextWatcher {

	final KeyBoardCallTab tab;

	PhoneNumberWatcher(KeyBoardCallTab tab) {
		this.tab = tab;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			// Searches by the whole current text each time; typing "2" after "1" searches by "12"
			// from scratch.
			this.tab.matches = GlobalState.getContactManager().searchByPrefix(this.tab.context, s.toString());
		} else {
			// An empty list rather than null, so the handler always has a list to read.
			this.tab.matches = new ArrayList();
		}
		// Sent in both branches, so clearing the field also clears the shown matches.
		this.tab.handler.sendEmptyMessage(0);
	}
}
