/*
 * Pairs with CaptureListener on the same handler: SAVED becomes a toast naming the saved file and
 * FAILED a failure toast, both shown on the handler's thread.
 */
package com.landalia;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sricctv.R;

/**
 * Tells the user on the call or playback screen whether a screenshot was saved (see
 * CaptureListener).
 */
final class HandlerCallback implements Handler.Callback {

	final Activity activity;

	HandlerCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		if (msg.what == CaptureListener.SAVED) {
			// msg.obj holds the file path, which is put into the screenshot_saved text.
			Toast.makeText(activity, activity.getString(R.string.screenshot_saved, msg.obj), Toast.LENGTH_SHORT).show();
		} else if (msg.what == CaptureListener.FAILED) {
			Toast.makeText(activity, R.string.screenshot_failed, Toast.LENGTH_SHORT).show();
		}
		// Other codes are consumed too, with nothing shown.
		return true;
	}
}
