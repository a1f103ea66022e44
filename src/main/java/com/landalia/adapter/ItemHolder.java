package com.landalia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views for ContactAdapter, kept in public fields that callers set directly.
 */
final class ItemHolder {
	final ContactAdapter adapter;

	ItemHolder(ContactAdapter adapter) {
		this.adapter = adapter;
	}

	public TextView stateView;
	public TextView nameView;
	public TextView countView;
	public ImageView iconView;
}
