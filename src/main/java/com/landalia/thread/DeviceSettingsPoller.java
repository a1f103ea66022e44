/*
 * Runs a background loop that asks a device for its settings every four seconds through
 * MediaPlayer.iGetNPCSettings, using the shared get-message id. The loop ends only after
 * stopPolling clears running; an interrupt is caught and polling goes on.
 */
package com.landalia.thread;

import android.content.Context;
import android.util.Log;

import com.landalia.MediaPlayer;
import com.landalia.global.MyApp;

public final class DeviceSettingsPoller extends Thread {
    public int npcId;
    public int password;
    private volatile boolean running;
    private boolean paused;

    private Context context;

    public DeviceSettingsPoller(Context context, int id, int password) {
        this.context = context;
        this.running = true;
        this.paused = false;
        npcId = id;
        this.password = password;
    }

    public final boolean isRunning() {
        return running;
    }

    public final void stopPolling() {
        this.running =false;
    }

    @Override
    public final void run() {
        // running is volatile so a stopPolling call from another thread is seen; the loop exits
        // after the current sleep, up to four seconds later.
        while (running) {
            MediaPlayer.iGetNPCSettings(npcId, password, MyApp.npcGetMessageId); // 自动刷新状态
            // The id is sent before it wraps: 1999 is sent and becomes 2000, then 2000 is sent,
            // reset to 0 and bumped to 1, so sent ids cycle from 1 to 2000.
            if (MyApp.npcGetMessageId >= 2000) {
                MyApp.npcGetMessageId = 0;
            }
            Log.e("my", "send:" + MyApp.npcGetMessageId);
            MyApp.npcGetMessageId++;
            try {
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
