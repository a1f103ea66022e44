/*
 * Surface callback that keeps the VideoView's holder and size current.
 */
package com.landalia;

import android.view.SurfaceHolder;

/**
 * Gives the VideoView its surface and size, and starts the call's video once the surface is
 * there (VideoView is only used on VideoPhoneActivity).
 */
final class SurfaceCallback implements SurfaceHolder.Callback {

	final VideoView view;

	SurfaceCallback(VideoView view) {
		this.view = view;
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Runs on every size or format change, not only the first, and calls startPlayback each
		// time; the view's context must be a VideoPhoneActivity, or the cast below throws
		// ClassCastException.
		view.surfaceHolder = holder;
		view.videoWidth = width;
		view.videoHeight = height;
		((VideoPhoneActivity) view.context).startPlayback();
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the view keeps no holder for a destroyed surface.
		view.surfaceHolder = null;
	}
}
