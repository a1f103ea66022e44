/*
 * Holds the five views of one contact row. ContactAdapter finds them once when it inflates the row
 * and stores this object as the row's tag, and later binds of a recycled row read them back
 * through the getters instead of calling findViewById again.
 */
package com.landalia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder {
	final ContactAdapter adapter;

	ContactViewHolder(ContactAdapter adapter) {
		this.adapter = adapter;
	}

	private ImageView loginTypeView;
	private ImageView userIconView;
	private TextView onlineStateView;
	private TextView userNameView;
	/**
	 * Unread-count badge, whose visibility ContactAdapter switches for each record.
	 */
	private TextView msgCountView;

	public final TextView getMsgCountView() {
		return msgCountView;
	}

	public final void setLoginTypeView(ImageView loginTypeView) {
		this.loginTypeView = loginTypeView;
	}

	public final void setMsgCountView(TextView msgCountView) {
		this.msgCountView = msgCountView;
	}

	public final ImageView getLoginTypeView() {
		return loginTypeView;
	}

	public final void setUserIconView(ImageView userIconView) {
		this.userIconView = userIconView;
	}

	public final void setOnlineStateView(TextView onlineStateView) {
		this.onlineStateView = onlineStateView;
	}

	public final TextView getOnlineStateView() {
		return onlineStateView;
	}

	public final void setUserNameView(TextView userNameView) {
		this.userNameView = userNameView;
	}

	public final ImageView getUserIconView() {
		return userIconView;
	}

	public final TextView getUserNameView() {
		return userNameView;
	}
}
