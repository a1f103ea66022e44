/*
 * Runs when the contact-delete dialog is confirmed. It deletes the contact by its database id
 * through ContactManager, using the adapter's context reached through the long-click listener, and
 * then broadcasts two refresh actions.
 */
package com.landalia.adapter;

import android.content.Intent;

import com.landalia.global.ContactManager;
import com.landalia.global.GlobalState;
import com.landalia.widget.ConfirmListener;

final class ContactDeleteConfirmListener implements ConfirmListener {

	final ContactLongClickListener holder;
	/**
	 * This is CallRecord.id, not a row position, so the delete targets the record that was
	 * long-pressed even if the list is later reordered.
	 */
	private final int recordId;

	ContactDeleteConfirmListener(ContactLongClickListener holder, int recordId) {
		this.holder = holder;
		this.recordId = recordId;
	}

	/**
	 * Deletes the record ContactLongClickListener passed in. After the delete, both refresh
	 * actions are broadcast so the affected lists reload.
	 */
	@Override
	public final void onConfirm() {
		GlobalState.init(this.holder.adapter.context);
		ContactManager.deleteContact(this.holder.adapter.context,
				recordId, 0);
		Intent intent = new Intent();
		intent.setAction("android.jwkj.refresh.contants");
		this.holder.adapter.context.sendBroadcast(intent);
		intent = new Intent();
		intent.setAction("android.jwkj.refresh.nearly.tell");
		this.holder.adapter.context.sendBroadcast(intent);
	}
}
