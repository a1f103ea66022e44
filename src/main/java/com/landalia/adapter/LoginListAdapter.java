/*
 * Lists saved login strings, and each row shows the text and a delete icon. Each bind attaches a
 * new row click listener that selects the account and a new delete-icon listener that opens a
 * confirmation. Both hold this adapter and the position, and both read logins through the adapter
 * when they fire.
 */
package com.landalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sricctv.R;

public final class LoginListAdapter extends BaseAdapter {

	String[] logins;
	Context context;

	public LoginListAdapter(Context context, String[] logins) {
		this.logins = logins;
		this.context = context;
	}

	/**
	 * Only swaps the array; the list redraws after notifyDataSetChanged.
	 */
	public final void setLogins(String[] logins) {
		this.logins = logins;
	}

	@Override
	public final int getCount() {
		return this.logins.length;
	}

	@Override
	public final Object getItem(int position) {
		// Items are not exposed here, and the row listeners index logins directly.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout layout = (RelativeLayout) convertView;
		if (layout == null)
			layout = (RelativeLayout) LayoutInflater.from(this.context)
					.inflate(R.layout.list_login_item,
							null);
		TextView textview = (TextView) layout.findViewById(R.id.text);
		ImageView delLogin = (ImageView) layout.findViewById(R.id.del_login);
		textview.setText(this.logins[position]);
		layout.setOnClickListener(new LoginItemClickListener(this, position));
		delLogin.setOnClickListener(new LoginDeleteClickListener(this, position));
		return layout;
	}
}
