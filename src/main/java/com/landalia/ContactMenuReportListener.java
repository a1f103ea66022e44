/*
 * Closes the menu and opens the alarm list; no contact is passed, so the list is not narrowed to
 * this device.
 */
package com.landalia;

import android.content.Intent;
import android.view.View;

import com.landalia.model.CallRecord;

/**
 * Device menu: the alarm reports (AllarmRecordActivity, which lists the signed-in user's alarms).
 */
final class ContactMenuReportListener implements View.OnClickListener {

	final MainTab tab;

	ContactMenuReportListener(MainTab tab, CallRecord contact) {
		this.tab = tab;
	}

	@Override
	public final void onClick(View view) {
		this.tab.contactDialog.dismiss();
		this.tab.startActivity(new Intent(this.tab, AllarmRecordActivity.class));
	}
}
