/*
 * Returns false for every event, so the view's own touch handling runs. Swapping it with
 * DisableTouchListener turns input back on.
 */
package com.landalia.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets touches through to the record list.
 */
final class EnableTouchListener implements View.OnTouchListener {

    final RecordListFragment fragment;

    EnableTouchListener(RecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
