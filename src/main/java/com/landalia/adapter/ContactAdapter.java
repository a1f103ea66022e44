/*
 * Binds CallRecord contacts to rows that show an icon, name, online state, login type and unread
 * count. updateOnlineStates copies the online-state map, keyed by contactId, into each record and
 * then re-sorts the list, after which notifyDataSetChanged is needed to redraw. Each bound row
 * gets new click and long-click listeners that hold this adapter and the row's position, and they
 * read the record back from contacts when they fire.
 */
package com.landalia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.model.CallRecord;
import com.sricctv.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class ContactAdapter extends BaseAdapter {

	List contacts;
	/**
	 * Maps contactId to an online flag. Only the value "1" counts as online, and a null map marks
	 * every contact offline.
	 */
	private HashMap onlineStates;
	Context context;

	public ContactAdapter(Context context, List contacts, HashMap onlineStates) {
		this.contacts = contacts;
		this.onlineStates = onlineStates;
		this.context = context;
	}

	public final void updateOnlineStates() {
		for (int i = 0; i < this.contacts.size(); i++) {
			CallRecord record = (CallRecord) this.contacts.get(i);
			if (record.contactId != null && this.onlineStates != null
					&& this.onlineStates.get(record.contactId) != null
					&& this.onlineStates.get(record.contactId).equals("1"))
				record.setOnlineState(1);
			else {
				record.setOnlineState(0);
			}
		}
		// Sorts the same list object in place by CallRecord's natural ordering, so every element
		// must be a mutually comparable CallRecord.
		Collections.sort(this.contacts);
	}

	public final void setOnlineStates(HashMap onlineStates) {
		this.onlineStates = onlineStates;
	}

	/**
	 * Replaces only the reference. Online states and order are not recomputed until
	 * updateOnlineStates runs.
	 */
	public final void setContacts(List contacts) {
		this.contacts = contacts;
	}

	@Override
	public final int getCount() {
		return this.contacts.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.contacts.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Unlike the other adapters in this package, the id is the position itself.
		return position;

	}

	@Override
	public final View getView(int position, View convertView, ViewGroup viewGroup) {
		ContactViewHolder clientHolder;
		Bitmap bitmap;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.contacts, null);
			clientHolder = new ContactViewHolder(this);
			clientHolder.setUserIconView((ImageView) convertView
					.findViewById(R.id.user_icon));
			clientHolder.setUserNameView((TextView) convertView
					.findViewById(R.id.user_name));
			clientHolder.setOnlineStateView((TextView) convertView
					.findViewById(R.id.online_state));
			clientHolder.setLoginTypeView((ImageView) convertView
					.findViewById(R.id.login_type));
			clientHolder.setMsgCountView((TextView) convertView
					.findViewById(R.id.msgCount));
			convertView.setTag(clientHolder);
		} else {
			clientHolder = (ContactViewHolder) convertView.getTag();
		}
		CallRecord record = (CallRecord) this.contacts.get(position);
		// A record with an icon directory loads its image from a file there: "head" when online
		// and "head_gary" when offline, then the same name with ".jpg" if that decode returns
		// null. Without an icon path, the bundled colour or gray drawable is used instead.
		if (record.iconPath != null && !record.iconPath.equals("")) {
			if (record.getOnlineState() == 1) {
				bitmap = BitmapFactory.decodeFile(new StringBuilder(
						record.iconPath).append("/head")
						.toString());
				clientHolder.getOnlineStateView().setText(R.string.online_state);
			} else {
				bitmap = BitmapFactory.decodeFile(new StringBuilder(
						record.iconPath).append("/head_gary")
						.toString());
				clientHolder.getOnlineStateView().setText(R.string.offline_state);
			}
			// fall back to the .jpg variant of the head image
			if (bitmap == null)
				if (record.getOnlineState() == 1) {
					bitmap = BitmapFactory.decodeFile(new StringBuilder(
							record.iconPath).append("/head.jpg")
							.toString());
					clientHolder.getOnlineStateView().setText(R.string.online_state);
				} else {
					bitmap = BitmapFactory.decodeFile(new StringBuilder(
							record.iconPath).append("/head_gary.jpg")
							.toString());
					clientHolder.getOnlineStateView().setText(
							R.string.offline_state);
				}
			// If neither file decodes, bitmap is null and the icon view shows no image.
			clientHolder.getUserIconView().setImageBitmap(bitmap);
		} else {
			if (record.getOnlineState() == 1) {
				clientHolder.getUserIconView().setImageResource(R.drawable.header_icon);
				clientHolder.getOnlineStateView().setText(R.string.online_state);
			} else {
				clientHolder.getUserIconView().setImageResource(R.drawable.header_gray_icon);
				clientHolder.getOnlineStateView().setText(R.string.offline_state);
			}
		}
		// ids starting with "0" are phone logins, others are devices
		if (record.contactId.substring(0,1).equals("0"))
			clientHolder.getLoginTypeView().setImageResource(R.drawable.login_type_phone);
		else
			clientHolder.getLoginTypeView().setImageResource(R.drawable.login_type_device);
		// The badge is hidden for zero or negative counts. For example, 3 shows "3" and 12 shows
		// "10+".
		if (record.messageCount > 0) {
			TextView msgCount = clientHolder.getMsgCountView();
			// Counts above 10 show "10+", while exactly 10 shows "10".
			msgCount.setVisibility(View.VISIBLE);
			if (record.messageCount > 10)
				msgCount.setText("10+");
			else
				msgCount
						.setText(new StringBuilder(String.valueOf(record.messageCount))
								.toString());
		} else {
			clientHolder.getMsgCountView().setVisibility(View.GONE);
		}
		clientHolder.getUserNameView().setText(record.name);
		// New listeners are set on every bind, so a recycled row acts on its current position, not
		// the one it was created for.
		convertView.setOnClickListener(new ContactClickListener(this, position));
		convertView.setOnLongClickListener(new ContactLongClickListener(this, position));
		return convertView;
	}
}
