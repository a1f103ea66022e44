package com.landalia.adapter;

import android.content.Intent;

import com.landalia.global.ContactManager;
import com.landalia.global.GlobalState;
import com.landalia.widget.ConfirmListener;

final class ContactDeleteConfirmListener implements ConfirmListener {

	final ContactLongClickListener holder;
	private final int position;

	ContactDeleteConfirmListener(ContactLongClickListener holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	/**
	 * position holds the record id passed in by ContactLongClickListener. After the delete, both
	 * refresh actions are broadcast so the affected lists reload.
	 */
	@Override
	public final void onConfirm() {
		GlobalState.init(this.holder.adapter.context);
		ContactManager.deleteContact(this.holder.adapter.context,
				position, 0);
		Intent intent = new Intent();
		intent.setAction("android.jwkj.refresh.contants");
		this.holder.adapter.context.sendBroadcast(intent);
		intent = new Intent();
		intent.setAction("android.jwkj.refresh.nearly.tell");
		this.holder.adapter.context.sendBroadcast(intent);
	}
}
