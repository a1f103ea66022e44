/*
 * Runnable that only writes the view's current video width and height to the log at info level; it
 * does no decoding or drawing.
 */
package com.landalia;

import android.util.Log;

/**
 * Runs the stream of a VideoView off the UI thread. The device SDK draws and sounds through
 * VideoView's static callbacks, so this only logs the stream's size.
 */
final class PlayerThread implements Runnable {

	final VideoView view;

	PlayerThread(VideoView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		Log.i("VideoView", "stream " + view.videoWidth + "x" + view.videoHeight);
	}
}
