/*
 * Vibrates for 500 ms once every second while the AlarmPlayer's active flag stays true. The
 * Vibrator service is fetched on the first pass and cached on the player. A cleared flag ends the
 * loop after the current sleep.
 */
package com.landalia.notify;

import android.content.Context;
import android.os.Vibrator;

import com.landalia.global.MyApp;

final class VibrateThread extends Thread{
	final AlarmPlayer alarmPlayer;
	VibrateThread(AlarmPlayer alarmPlayer) {
		this.alarmPlayer = alarmPlayer;
	}
	public final void run(){
		alarmPlayer.active=true;
		while (alarmPlayer.active) {
			if (alarmPlayer.vibrator==null) {
				alarmPlayer.vibrator = (Vibrator) MyApp.app.getSystemService(Context.VIBRATOR_SERVICE);
			}
			alarmPlayer.vibrator.vibrate(500);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
