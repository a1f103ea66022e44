/*
 * Lists bells for a single choice. Each item is a map whose "bellName" value is shown as the row
 * text and whose "bellId" string is compared with selectedBellId to check the row's radio button.
 * A caller sets the id through setSelectedBellId or the public field, and the checks only redraw
 * after notifyDataSetChanged.
 */
package com.landalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sricctv.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class BellChoiceAdapter extends BaseAdapter {

	private ArrayList bells;
	private Context context;
	public int selectedBellId = -1;
	public BellChoiceAdapter self = null;

	public BellChoiceAdapter(Context context, ArrayList bells) {
		this.context = context;
		this.bells = bells;
		self = this;
	}

	public final void setSelectedBellId(int selectedBellId) {
		this.selectedBellId = selectedBellId;
	}

	@Override
	public final int getCount() {
		// A null bell list shows an empty list instead of throwing, because getView and getItem
		// are then never asked for a position.
		return this.bells == null ? 0 : this.bells.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.bells.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout layout = (RelativeLayout) convertView;
		if (layout == null) {
			layout = (RelativeLayout) LayoutInflater.from(this.context).inflate(
					R.layout.choice_bell_list_item, null);
			// The row is stored as its own tag, so the recycled branch gets back the same layout
			// it was handed.
			layout.setTag(layout);
		} else {
			layout = (RelativeLayout) layout.getTag();
		}
		TextView textView = (TextView) layout.findViewById(R.id.bellName);
		// Each item must be a HashMap with String values under "bellName" and "bellId"; a missing
		// bellId makes the equals call below throw NullPointerException.
		HashMap map = (HashMap) this.bells.get(position);
		RadioButton radio = (RadioButton) layout.findViewById(R.id.checkButton);
		textView.setText((CharSequence) map.get("bellName"));
		// A row is checked when its bellId equals selectedBellId as a decimal string. The default
		// of -1 matches only a bell whose id is "-1". Both branches set the radio, because
		// recycled rows keep their old state.
		if (((String) map.get("bellId")).equals(String
				.valueOf(this.selectedBellId)))
			radio.setChecked(true);
		else {
			radio.setChecked(false);
		}
		return layout;
	}
}
