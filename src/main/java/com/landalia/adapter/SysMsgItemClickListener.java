/*
 * Ties one row header's tap to the adapter's expand toggle, using the row position fixed when the
 * listener is made.
 */
package com.landalia.adapter;

import android.view.View;

/**
 * A tap on a message's header opens it, or closes it when it is open.
 */
final class SysMsgItemClickListener implements View.OnClickListener {
	final SysMsgAdapter adapter;
	/**
	 * Captured at creation, so the listener always toggles this position, even after the list
	 * changes.
	 */
	private final int position;

	SysMsgItemClickListener(SysMsgAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// mode 1 also loads the message's text
		adapter.toggleExpand(position, 1);
	}
}
