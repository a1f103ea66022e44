package com.landalia;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 * Saves the frame captured on the playback screen as CaptureListener does and tells the screen's
 * handler.
 */
final class CaptureListener2 implements MediaPlayer.ICapture {

	final VideoPlayBackActivity activity;
	final Handler handler;

	CaptureListener2(VideoPlayBackActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public final void vCaptureResult(int result, Bitmap frame) {
		String path = result == 0 ? CaptureListener.save(frame) : null;
		handler.sendMessage(handler.obtainMessage(path == null ? CaptureListener.FAILED : CaptureListener.SAVED, path));
	}
}
