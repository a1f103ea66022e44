/*
 * Shows the recent-calls tab. loadRecords pulls call records from the shared contact manager and
 * folds them into one entry per contactId, which carries a call count and the newest call's time,
 * type and state. It then sorts them with TimestampComparator and copies names and contact details
 * from the contact list. Because callRecords points at the manager's own list, the fold rewrites
 * that shared list in place. updateAdapter refreshes the view later by reusing the adapter. A
 * receiver for the refresh and user-switch actions is registered in onCreate and removed in
 * onDestroy.
 */
package com.landalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.adapter.NearlyTellAdapter;
import com.landalia.global.GlobalState;
import com.landalia.model.CallRecord;
import com.landalia.notify.TimestampComparator;
import com.landalia.widget.ConfirmDialog;
import com.sricctv.R;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 最近来电
 * 
 */
public class NearlyTellTab extends BaseActivity implements OnClickListener {
	private TextView titleView = null;
	private Button clearButton = null;
	ListView listView;
	NearlyTellAdapter adapter;
	Context tabContext;// 子界面可以用的对象
	/**
	 * Raw List of CallRecord; after loadRecords it is the same object as the contact manager's
	 * callRecords, not a copy.
	 */
	List callRecords = new ArrayList();

	// 刷新列表的广播接收者
	BroadcastReceiver receiver = new NearlyTellReceiver(this);

	/**
	 * 刷新列表适配器，没有适配器时新建
	 */
	static void updateAdapter(NearlyTellTab tab) {
		// Reuses the existing adapter by handing it the current list and notifying it; a new
		// adapter is built and attached only when none exists yet.
		if (tab.adapter != null) {
			tab.adapter.setItems(tab.callRecords);
			tab.adapter.notifyDataSetChanged();
		} else {
			tab.adapter = new NearlyTellAdapter(tab.tabContext, tab.callRecords);
			tab.listView.setAdapter(tab.adapter);
		}
	}

	/**
	 * 加载通话记录
	 */

	void loadRecords() {

		GlobalState.getContactManager().loadCallRecords(tabContext, 1, false, GlobalState.userId);
		callRecords = GlobalState.getContactManager().callRecords;
		// seenIds holds each contactId once, and recordHashMap maps it to the record kept for it;
		// the first record seen for a contact becomes the merged entry.
		ArrayList seenIds = new ArrayList();
		HashMap recordHashMap = new HashMap();
		CallRecord cr;
		for (int index = 0; index < callRecords.size(); index++) {

			// 取出通话记录
			cr = (CallRecord) callRecords.get(index);
			// Timestamp treats callTime as milliseconds; Long.parseLong throws
			// NumberFormatException if the string is not a plain number.
			Timestamp recordTime = new Timestamp(Long.parseLong(cr.callTime));
			if (seenIds.contains(cr.contactId)) {
				CallRecord entry = (CallRecord) recordHashMap.get(cr.contactId);
				Timestamp entryTime = new Timestamp(Long.parseLong(entry.callTime));
				// Only a strictly later time replaces the kept time, type and state, while the
				// count grows for every duplicate. Example: calls at 100, 300 and 200 for one
				// contact end as one entry with time 300 and count 3.
				if (recordTime.after(entryTime)) {
					entry.callTime = cr.callTime;
					entry.callType = cr.callType;
					entry.state = cr.state;
				}
				entry.count = entry.count + 1;
			} else {
				cr.count = 1;
				recordHashMap.put(cr.contactId, cr);
				seenIds.add(cr.contactId);
			}
		}
		// Clearing also empties the manager's list, since both names point at one list; the merged
		// records are then added back.
		callRecords.clear();

		Collection c = recordHashMap.values();
		for (Iterator iterator = c.iterator(); iterator.hasNext();) {
			CallRecord record = (CallRecord) iterator.next();
			callRecords.add(record);
		}

		// HashMap values come out in no defined order, so this sort alone sets the display order.
		Collections.sort(callRecords, new TimestampComparator());
		
		if (callRecords != null && callRecords.size() > 0) {
			mergeContactNames();
		}

	}

	/**
	 * 用联系人列表中的信息更新通话记录
	 */
	private void mergeContactNames() {
		List contactList = GlobalState.getContactManager().contacts;
		if (contactList == null || contactList.size() == 0 || callRecords == null || callRecords.size() == 0) {
			return;
		}

		for (int index = 0; index < callRecords.size(); index++) {
			String num = ((CallRecord) callRecords.get(index)).contactId;
			String nam = ((CallRecord) callRecords.get(index)).name;
			for (int i = 0; i < contactList.size(); i++) {
				// A contact matches when its id or name equals the record's id or name, so a
				// record whose name holds a number can still match. The loop does not stop at a
				// match, so the last matching contact's name, type, state and flag win.
				if (((CallRecord) contactList.get(i)).contactId.equals(num) || ((CallRecord) contactList.get(i)).contactId.equals(nam) ||
						((CallRecord) contactList.get(i)).name.equals(num) || ((CallRecord) contactList.get(i)).name.equals(nam)) {
					((CallRecord) callRecords.get(index)).name = ((CallRecord) contactList.get(i)).name;
					((CallRecord) callRecords.get(index)).contactType = ((CallRecord) contactList.get(i)).contactType;
					((CallRecord) callRecords.get(index)).contactState = ((CallRecord) contactList.get(i)).contactState;
					((CallRecord) callRecords.get(index)).contactFlag = ((CallRecord) contactList.get(i)).contactFlag;
				}
			}
		}

	}

	/**
	 * 清除最近来电记录
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear:
			// Nothing is cleared here; ClearConfirmListener acts only when the dialog's confirm
			// action fires.
			ConfirmDialog confirm = new ConfirmDialog(tabContext,
					tabContext.getResources().getString(R.string.delete_call_records),
					tabContext.getResources().getString(R.string.clear_confirm),
					tabContext.getResources().getString(R.string.clear),
					tabContext.getResources().getString(R.string.cancel));
			confirm.setOnConfirmListener(new ClearConfirmListener(this));
			confirm.show();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.nearly_tell);
		tabContext = NearlyTellTab.this;
		attachContext();
		titleView = (TextView) findViewById(R.id.textView);
		listView = (ListView) findViewById(R.id.list);

		// 设置列表缓存背景为透明
		listView.setCacheColorHint(Color.TRANSPARENT);

		// 设置分隔线
		listView.setDivider(getResources().getDrawable(R.drawable.sperate_line));

		clearButton = (Button) findViewById(R.id.clear);
		clearButton.setOnClickListener(this);

		// Must run before the adapter is built, because loadRecords replaces the callRecords
		// reference.
		loadRecords();

		adapter = new NearlyTellAdapter(tabContext, callRecords);
		listView.setAdapter(adapter);

		// 注册广播接收者
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.jwkj.refresh.nearly.tell");
		filter.addAction("com.landalia.switchuser");
		// Registered here and unregistered in onDestroy, so the receiver stays active for the
		// activity's whole life, not only while it is visible.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		// Re-reads the title and button texts from resources on every resume.
		if (titleView != null) {
			titleView.setText(tabContext.getString(R.string.nearly_tell_tab));
		}
		if (clearButton != null) {
			clearButton.setText(tabContext.getString(R.string.clear));
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

}
