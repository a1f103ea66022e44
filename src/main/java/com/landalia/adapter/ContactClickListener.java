/*
 * On a tap of a contact row, reads the record at the stored position from the adapter's list, logs
 * its contactId with the position, and passes it to showContactMenu on the adapter's context,
 * which must be a MainTab.
 */
package com.landalia.adapter;

import android.util.Log;
import android.view.View;

import com.landalia.MainTab;
import com.landalia.model.CallRecord;

final class ContactClickListener implements View.OnClickListener {

	final ContactAdapter adapter;
	private final int position;

	ContactClickListener(ContactAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		CallRecord record = (CallRecord) this.adapter.contacts
				.get(this.position);
		Log.e("my", new StringBuilder(String.valueOf(record.contactId))
				.append(":").append(this.position).toString());
		((MainTab) this.adapter.context).showContactMenu(record);
	}

}
