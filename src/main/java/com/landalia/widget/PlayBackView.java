/*
 * A SurfaceView that registers as its own surface callback and passes surface creation to the
 * hosting VideoPlayBackActivity. startPlay and stopPlay both act on GlobalState.mediaPlayer, so
 * every instance drives the same shared player. startPlay sizes the player from the view's current
 * width and height.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.landalia.MediaPlayer;
import com.landalia.VideoPlayBackActivity;
import com.landalia.global.GlobalState;

import java.io.IOException;

/**
 * The view a recorded file plays in, through the shared device SDK player. Playback starts once
 * the surface exists.
 */
public class PlayBackView extends SurfaceView implements SurfaceHolder.Callback {

	public PlayBackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public MediaPlayer getPlayer() {
		return GlobalState.mediaPlayer;
	}

	public void startPlay() throws IOException {
		getPlayer().setEglView(this);
		// getWidth and getHeight are zero until the view has been laid out, so this needs to run
		// after layout, as it does when reached from surfaceCreated.
		getPlayer().init(getWidth(), getHeight());
	}

	public void stopPlay() {
		getPlayer().stop();
		getPlayer().release();
	}

	/**
	 * The cast throws ClassCastException unless the view's context is a VideoPlayBackActivity.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		((VideoPlayBackActivity) getContext()).startPlayback();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
