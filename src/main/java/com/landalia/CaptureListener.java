/*
 * Turns the player's capture result into a file and a handler message: result 0 means a frame
 * came, which save writes; any other result, or a failed write, is reported as FAILED. The message
 * goes through the given handler, whose callback (HandlerCallback) shows the outcome on the
 * handler's thread.
 */
package com.landalia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the frame captured by the screen_short button of the call or playback screen and tells the
 * screen's handler: SAVED with the file's path, or FAILED.
 */
final class CaptureListener implements MediaPlayer.ICapture {

	/**
	 * Message codes read by HandlerCallback; SAVED carries the file path as obj, FAILED carries
	 * null.
	 */
	static final int SAVED = 1;
	static final int FAILED = 2;

	final Activity activity;
	final Handler handler;

	CaptureListener(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public final void vCaptureResult(int result, Bitmap frame) {
		// Only result 0 counts as success; for any other result the frame is not written.
		String path = result == 0 ? save(frame) : null;
		handler.sendMessage(handler.obtainMessage(path == null ? FAILED : SAVED, path));
	}

	/**
	 * Writes the frame as a JPEG into the screenshot folder on external storage, where the
	 * settings' screenshot browser reads. Returns its path, or null when it cannot be written.
	 */
	private static String save(Bitmap frame) {
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/screenshot");
		dir.mkdirs();
		// Named by the current millisecond count followed by .jpg.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 90 out of 100.
			frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
