/*
 * Uses activity.loaded to tell the two states apart: true once the control fragment is in place,
 * false while loading or after a fault. REFRESH is the only action that builds the control
 * fragment. Defence and record changes are dropped until that fragment exists, and a fault resets
 * loaded so the next REFRESH builds a fresh one.
 */
package com.landalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landalia.fragment.ControlFragment;
import com.landalia.fragment.FaultFragment;

/**
 * Takes the device's answers to the control screen: the first state answer swaps the loading (or
 * fault) fragment for the control fragment, later ones move its rows; offline or a wrong password
 * shows the fault fragment.
 */
final class ControlStateReceiver extends BroadcastReceiver {

    final ControlActivity activity;

    ControlStateReceiver(ControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.landalia.control.REFRESH")) {
            // Built once per load; later REFRESH broadcasts reuse it and only update its rows.
            if (!activity.loaded) {
                activity.controlFragment = new ControlFragment();
                // The device is set before the fragment replaces the current one.
                activity.controlFragment.setDevice(activity.user);
                activity.replaceFragment(activity.contentFragment(), activity.fragmentTags[0]);
                activity.loaded = true;
            }
            // A missing extra counts as 0.
            activity.controlFragment.updateDefenceView(intent.getIntExtra("defence", 0));
            activity.controlFragment.updateRecordView(intent.getIntExtra("record", 0));
        } else if (action.equals("com.landalia.control.DEFENCESTATECHANGE")) {
            // Skips a change that arrives before the first REFRESH or after a fault, when
            // controlFragment is absent or no longer shown.
            if (activity.loaded) {
                activity.controlFragment.updateDefenceView(intent.getIntExtra("state", 0));
            }
        } else if (action.equals("com.landalia.control.RECORD_CHANGE")) {
            if (activity.loaded) {
                activity.controlFragment.updateRecordView(intent.getIntExtra("state", 0));
            }
        } else if (action.equals("com.landalia.control.ONLINESTATE_CHANGE")) {
            // Only state 0, or a missing extra, shows the fault; coming back online does nothing
            // here, as the next REFRESH rebuilds the control view.
            if (intent.getIntExtra("state", 0) == 0) {
                showFault();
            }
        } else if (action.equals("com.landalia.control.CONTROL_FAULT")) {
            showFault();
        }
    }

    /** Each poll repeats the fault, so the fault fragment is put in only once. */
    private void showFault() {
        // Cleared first so the next REFRESH rebuilds the control fragment.
        activity.loaded = false;
        // isAdded is false once a later control view has replaced the fault fragment, so a new one
        // is made then.
        if (activity.faultFragment == null || !activity.faultFragment.isAdded()) {
            activity.faultFragment = new FaultFragment();
            activity.replaceFragment(activity.faultFragment, activity.fragmentTags[2]);
        }
    }
}
