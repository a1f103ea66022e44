/*
 * A tap writes the choice into the settings activity's selectedBell and systemBellIndex fields,
 * the same fields BellChangeReceiver reads when it restores the list.
 */
package com.landalia;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * Picks the tapped system bell, checks its row and plays it.
 */
final class BellItemClickListener implements AdapterView.OnItemClickListener {
	final SettingBellRingActivity activity;

	BellItemClickListener(SettingBellRingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap bell = (HashMap) activity.bellAdapter.getItem(position);
		// Each row is a map whose "bellId" is held as a string, so "3" becomes bell 3; a
		// non-numeric string would throw NumberFormatException.
		activity.selectedBell = Integer.parseInt((String) bell.get("bellId"));
		activity.systemBellIndex = position;
		activity.bellAdapter.setSelectedBellId(activity.selectedBell);
		activity.bellAdapter.notifyDataSetChanged();
		activity.playBell(activity.selectedBell);
	}
}
