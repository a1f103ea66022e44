/*
 * Plays the call alarm through one shared MediaPlayer, plus a one-off message sound and a
 * repeating vibration. getInstance() must run before playAlarm() or stopAlarm(), because it
 * creates the static player both of them use. The static mode flag is 1 from the start of
 * playAlarm() until stopAlarm() or a failure. While it is 1, repeat calls do nothing and
 * stopAlarm() knows there is something to stop. Vibration runs on a VibrateThread that loops while
 * the active field is true; stopVibrate() clears that field.
 */
package com.landalia.notify;

import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.landalia.db.BellFileStore;
import com.landalia.db.SettingsPrefs;
import com.landalia.global.MyApp;
import com.sricctv.R;

import java.util.HashMap;

public class AlarmPlayer
{
	private static MediaPlayer mediaPlayer;
	private static int mode;
	private static AlarmPlayer instance = null;
	private AlarmPlayer(){}
	public static synchronized  AlarmPlayer  getInstance(){
		if (instance==null ) {
			synchronized (AlarmPlayer.class) {
				if (instance == null) {
					instance = new AlarmPlayer();
					mediaPlayer = new MediaPlayer();
					mode = 0;
				}
			}
		}
		return instance;    
	}
	public static void playAlarm()
	{
		try
		{
			// A second call while mode is 1 returns at once, so a ringing alarm is never restarted
			// from the beginning.
			if (mode!=1)
			{
				mode = 1;
				String path = null;
				int flag = SettingsPrefs.getCallBellType(MyApp.app);
				if(0 == flag)//系统铃声
				{
					int id = SettingsPrefs.getCallSystemBell(MyApp.app);
					HashMap hashmap = BellFileStore.getSystemBellInfo(MyApp.app, id);
					path = (String)hashmap.get("path");
				}
				else
				{
					int id = SettingsPrefs.getCallSdBell(MyApp.app);
					HashMap hashmap = BellFileStore.getSdBellInfo(MyApp.app, id);
					path = (String)hashmap.get("path");
				}
				if (path!=null && !"".equals(path)) {
					// Calling reset() before setDataSource() puts the player back in a state that
					// accepts a new source, whatever the last call left behind.
					mediaPlayer.reset();
	                mediaPlayer.setDataSource(path);
	                mediaPlayer.prepare();
	                mediaPlayer.start();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// not ringing, so stopAlarm leaves the player be; reset() suits any state, stop() not
			mode = 0;
			mediaPlayer.reset();
		}
	}

	public static void stopAlarm()
	{
		if (mode==1) {
			mode = 0;
			mediaPlayer.stop();
		}
	}
	public final void playMessageSound(){
		try {
			// Each message sound gets its own player, which ReleaseOnCompletionListener frees when
			// playback ends; the shared alarm player is left untouched.
			MediaPlayer mMediaPlayer = MediaPlayer.create(MyApp.app, R.raw.message);
			mMediaPlayer.start();
			mMediaPlayer.setOnCompletionListener(new ReleaseOnCompletionListener(this, mMediaPlayer));
			return;
		} catch (Exception e) {
			Log.e("my", "msg music error!");
		}
	}
	boolean active = false;
	Vibrator vibrator;
	public final void startVibrate(){
		// A new thread starts only when no thread has marked itself active.
		if (!active) {
			new VibrateThread(this).start();
		}
	}
	public final void stopVibrate(){
		active = false;
	}
}
