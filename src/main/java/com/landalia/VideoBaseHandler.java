/*
 * Binds to the main looper, so results posted from any worker reach the call screen on the UI
 * thread, whatever thread builds the handler. msg.what is the result code.
 */
package com.landalia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the call result posted by PlaybackThread to the call screen on the UI thread.
 * CallActivity is the only VideoBaseActivity.
 */
final class VideoBaseHandler extends Handler {

	final VideoBaseActivity activity;

	VideoBaseHandler(VideoBaseActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		((CallActivity) activity).callResult(msg.what);
	}
}
