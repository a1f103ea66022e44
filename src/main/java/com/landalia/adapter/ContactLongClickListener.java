/*
 * On a long press of a contact row, builds a confirmation dialog naming the contactId and attaches
 * a listener that carries the record's id, so the delete only happens if the user confirms.
 */
package com.landalia.adapter;

import android.view.View;

import com.landalia.model.CallRecord;
import com.landalia.widget.ConfirmDialog;
import com.sricctv.R;

final class ContactLongClickListener implements View.OnLongClickListener {

	final ContactAdapter adapter;
	private final int position;

	ContactLongClickListener(ContactAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final boolean onLongClick(View view) {

		// Both values are read when the long press happens, from the list as it is at that moment.
		int id = ((CallRecord) this.adapter.contacts.get(position)).id;
		String phone = ((CallRecord) this.adapter.contacts
				.get(position)).contactId;

		ConfirmDialog confirmDialog = new ConfirmDialog(
				this.adapter.context, this.adapter.context.getResources()
						.getString(R.string.delete_contact),
				new StringBuilder(this.adapter.context.getResources()
						.getString(R.string.delete_from_list)).append(" ")
						.append(phone).append("?").toString(),
				this.adapter.context.getResources().getString(
						R.string.delete), this.adapter.context
						.getResources().getString(R.string.cancel));
		confirmDialog.setOnConfirmListener(new ContactDeleteConfirmListener(
				this, id));
		confirmDialog.show();
		// Returning true consumes the long press, so the row's click listener does not also fire.
		return true;
	}

}
