package com.landalia;

import android.view.View;
import android.widget.AdapterView;

final class SysMsgItemClickListener implements AdapterView.OnItemClickListener {
	final SysMsgActivity activity;

	SysMsgItemClickListener(SysMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// mode 1 also loads the message's text
		activity.adapter.toggleExpand(position, 1);
	}
}
