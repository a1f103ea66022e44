/*
 * Adapter that lets an Android MediaController sit over a VideoView's live stream: every control
 * does nothing or reports zero, and the playing state is read from the view's media player.
 */
package com.landalia;

import android.widget.MediaController;

/**
 * Media controller hooks for the live video of a VideoView: a live stream cannot be paused,
 * sought or buffered, so only isPlaying tells anything.
 */
final class MediaControl implements MediaController.MediaPlayerControl {

	final VideoView view;

	MediaControl(VideoView view) {
		this.view = view;
	}

	@Override
	public final void start() {
	}

	@Override
	public final void pause() {
	}

	@Override
	public final int getDuration() {
		// A duration and position of zero keep the controller's progress bar at its start.
		return 0;
	}

	@Override
	public final int getCurrentPosition() {
		return 0;
	}

	@Override
	public final void seekTo(int pos) {
	}

	@Override
	public final boolean isPlaying() {
		// Reports false while the view holds no player, so the controller never touches a missing
		// one.
		return view.mediaPlayer != null && view.mediaPlayer.streaming;
	}

	@Override
	public final int getBufferPercentage() {
		return 0;
	}

	@Override
	public final boolean canPause() {
		return false;
	}

	@Override
	public final boolean canSeekBackward() {
		return false;
	}

	@Override
	public final boolean canSeekForward() {
		return false;
	}

	@Override
	public final int getAudioSessionId() {
		return 0;
	}
}
