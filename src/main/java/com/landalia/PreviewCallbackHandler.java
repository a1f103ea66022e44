/*
 * Camera preview callback that forwards every raw frame, unchanged, to the SDK. The size passed is
 * always 320 by 240, fixed rather than read from the camera.
 */
package com.landalia;

import android.hardware.Camera;

import com.landalia.global.GlobalState;

/**
 * Sends each frame of the local camera preview (320x240) to the other party through the device
 * SDK.
 */
final class PreviewCallbackHandler implements Camera.PreviewCallback {

	final VideoPhoneActivity activity;

	PreviewCallbackHandler(VideoPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPreviewFrame(byte[] data, Camera camera) {
		GlobalState.p2pClient.vSendPreviewFrame(data, 320, 240);
	}
}
