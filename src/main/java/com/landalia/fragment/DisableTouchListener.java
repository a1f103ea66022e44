/*
 * Reports every touch event as consumed, so no tap, scroll or click reaches the view it is set on.
 */
package com.landalia.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Takes every touch on the record list, so its rows cannot be tapped.
 */
final class DisableTouchListener implements View.OnTouchListener {

    final RecordListFragment fragment;

    DisableTouchListener(RecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
