/*
 * List click handler that records the tapped bell and its row on the settings activity, marks it
 * selected in the adapter and plays it.
 */
package com.landalia;

import android.view.View;
import android.widget.AdapterView;

import com.landalia.adapter.BellChoiceAdapter;

import java.util.HashMap;

/**
 * Picks the tapped bell from storage, checks its row and plays it.
 */
final class SdBellItemClickListener implements AdapterView.OnItemClickListener {
	final SettingSdBellActivity activity;
	private final BellChoiceAdapter adapter;

	SdBellItemClickListener(SettingSdBellActivity activity, BellChoiceAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap bell = (HashMap) adapter.getItem(position);
		// The row map holds bellId as text, parsed here to an int; for example, "3" becomes 3.
		activity.selectedBell = Integer.parseInt((String) bell.get("bellId"));
		activity.selectedPosition = position;
		adapter.setSelectedBellId(activity.selectedBell);
		// The redraw moves the check mark to the tapped row.
		adapter.notifyDataSetChanged();
		activity.playBell(activity.selectedBell);
	}
}
