/*
 * Refreshes the bell settings screen when a "com.landalia.changebell" broadcast arrives, so the
 * list scrolls to the stored system bell and highlights it; broadcasts with any other action are
 * ignored.
 */
package com.landalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BellChangeReceiver extends BroadcastReceiver {
	final SettingBellRingActivity activity;
	
    /**
     * Keeps the screen it updates; each broadcast reads and writes that activity's fields
     * directly, so no state of its own is held.
     */
    public BellChangeReceiver(SettingBellRingActivity  activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
	      // Reloads the name and selection fields first, then applies systemBellIndex and
	      // selectedBell to the list and the adapter highlight.
	      if(intent.getAction().equals("com.landalia.changebell")) {
	         this.activity.showBellName();
	         this.activity.loadBellSelection();
	         this.activity.bellListView.setSelection(this.activity.systemBellIndex);
	         this.activity.bellAdapter.setSelectedBellId(this.activity.selectedBell);
	         this.activity.bellAdapter.notifyDataSetChanged();
	      }

	   }
}
