/*
 * Runs UpdateChecker's downloadApk on a worker thread and reports the outcome to the handler: what
 * 34 when it returns true, 35 when it returns false. If downloadApk throws, the exception is
 * printed and the handler receives nothing from this thread.
 */
package com.landalia.thread;

import android.os.Handler;
import android.os.Message;

import com.landalia.update.UpdateChecker;

public final class ResultCheckThread extends Thread {
    boolean downloaded = false;
    Handler handler;

    public ResultCheckThread(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            this.downloaded = UpdateChecker.getInstance().downloadApk(this.handler);
            if (this.downloaded) {
                Message msg = new Message();
                msg.what = 34;
                this.handler.sendMessage(msg);
            } else {
                Message msg2 = new Message();
                msg2.what = 35;
                this.handler.sendMessage(msg2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
