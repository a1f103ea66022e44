/*
 * Asks UpdateChecker on a worker thread whether an update exists and tells the handler. A message
 * with what 17 carries the update description as obj, and what 18 means there is none. If anything
 * throws, no message is sent.
 */
package com.landalia.thread;

import android.os.Handler;
import android.os.Message;

import com.landalia.global.MyApp;
import com.landalia.update.UpdateChecker;
import com.landalia.notify.MessageUtils;

public final class StatusCheckThread extends Thread {
    boolean updateAvailable = false;
    Handler handler;

    public StatusCheckThread(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            this.updateAvailable = UpdateChecker.getInstance().isUpdateAvailable();
            if (this.updateAvailable) {
                Message msg = new Message();
                msg.what = 17;
                String desc = "";
                // The Chinese description is used only when MessageUtils reports a Chinese
                // language; every other language gets the English one.
                if (!MessageUtils.isChineseLanguage(MyApp.app)) {
                    desc = UpdateChecker.getInstance().getDescriptionEn();
                } else {
                    desc = UpdateChecker.getInstance().getDescription();
                }
                msg.obj = desc;
                this.handler.sendMessage(msg);
            } else {
                Message msg2 = new Message();
                msg2.what = 18;
                this.handler.sendMessage(msg2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
