/*
 * Releases a one-shot MediaPlayer once it finishes playing, so each message sound started by
 * AlarmPlayer frees its own player.
 */
package com.landalia.notify;

import android.media.MediaPlayer;

final class ReleaseOnCompletionListener implements MediaPlayer.OnCompletionListener
{
    private final MediaPlayer player;
    final AlarmPlayer outer;
    ReleaseOnCompletionListener(AlarmPlayer alarmplayer, MediaPlayer mediaplayer)
    {
        outer = alarmplayer;
        player = mediaplayer;
    }
    @Override
	public final void onCompletion(MediaPlayer mediaplayer)
    {
        player.release();
    }
}
