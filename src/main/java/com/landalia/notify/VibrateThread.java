package com.landalia.notify;

import android.os.Vibrator;

import com.landalia.global.MyApp;

final class VibrateThread extends Thread{
	final AlarmPlayer outer;
	VibrateThread(AlarmPlayer alarmPlayer) {
		outer = alarmPlayer;
	}
	public final void run(){
		outer.active=true;
		while (outer.active) {
			if (outer.vibrator==null) {
				outer.vibrator = (Vibrator) MyApp.app.getSystemService(MyApp.app.VIBRATOR_SERVICE);
			}
			outer.vibrator.vibrate(500);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
