/*
 * Ties the camera's life to the preview surface: surfaceCreated opens the camera chosen by the
 * activity's currentCameraId, sets a 320x240 preview at the activity's frame rate and starts it,
 * and surfaceDestroyed stops and releases it. The camera, holder and preview callback are stored
 * on the activity, which shares them with the rest of the call screen.
 */
package com.landalia;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Shows the local camera on the surface_camera view of a call and hands its frames to the device
 * SDK. With no camera the call goes on without the local picture.
 */
final class CameraSurfaceCallback implements SurfaceHolder.Callback {

	final VideoPhoneActivity activity;

	CameraSurfaceCallback(VideoPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// Kept even when there is no camera, so the activity still has the surface.
		activity.previewHolder = holder;
		if (Camera.getNumberOfCameras() == 0) {
			return;
		}
		activity.camera = Camera.open(activity.currentCameraId);
		try {
			activity.camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Camera.Parameters param = activity.camera.getParameters();
		// Frames are always taken at 320 by 240 pixels, whatever the screen size.
		param.setPreviewSize(320, 240);
		param.setPreviewFrameRate(VideoPhoneActivity.frameRate);
		VideoPhoneActivity.setSupportedPreviewFormat(param);
		// Frames go to a PreviewCallbackHandler built for this activity.
		activity.previewCallback = new PreviewCallbackHandler(activity);
		activity.camera.setPreviewCallback(activity.previewCallback);
		// Parameters are applied before startPreview, so the size and rate hold from the first
		// frame.
		activity.camera.setParameters(param);
		activity.camera.startPreview();
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		if (activity.camera != null) {
			// The callback is removed before stopping so no frame arrives during release; the
			// field is nulled so a later destroy skips the release.
			activity.camera.setPreviewCallback(null);
			activity.camera.stopPreview();
			activity.camera.release();
			activity.camera = null;
		}
	}
}
