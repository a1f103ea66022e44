/*
 * Screen listing system messages through SysMsgAdapter, which loads its own data: the adapter
 * starts from an empty list and reloads before it is attached.
 */
package com.landalia;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.landalia.adapter.SysMsgAdapter;
import com.sricctv.R;

import java.util.ArrayList;

/**
 * Lists the signed-in user's system messages. A tap on a message's header opens it and marks it
 * read; a long press deletes it (both in SysMsgAdapter).
 */
public class SysMsgActivity extends BaseActivity {
	ListView msgList;
	SysMsgAdapter adapter;
	BroadcastReceiver refreshReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_msg);
		msgList = (ListView) findViewById(R.id.list_sysmsg);
		adapter = new SysMsgAdapter(this, new ArrayList());
		// Loaded before setAdapter, so the list's first layout already holds the messages.
		adapter.reloadData();
		msgList.setAdapter(adapter);
		// new and deleted messages (a read one is redrawn by the adapter itself)
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.landalia.REFRESH");
		filter.addAction("com.landalia.DELETE_REFESH");
		// The receiver reloads through this same adapter, so the list updates in place.
		refreshReceiver = new SysMsgRefreshReceiver(this);
		registerReceiver(refreshReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs the registration in onCreate.
		unregisterReceiver(refreshReceiver);
	}
}
