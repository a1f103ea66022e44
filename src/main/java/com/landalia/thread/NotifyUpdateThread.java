/*
 * Checks once an hour, while a user is logged in, whether the server has a newer notice than the
 * one last stored. If so, it downloads the notice text in two languages, saves it as a message in
 * the local database and broadcasts that a system message arrived. isNewNoticeAvailable must run
 * first in each round. It sets version, which both fetch methods use to build their address, and
 * serverVersion, which run stores afterward so the same notice is not saved twice. Network and
 * parse failures give false or an empty string rather than exceptions.
 */
package com.landalia.thread;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateUtils;
import android.util.Log;

import com.landalia.db.DatabaseHelper;
import com.landalia.db.MessageStore;
import com.landalia.db.SettingsPrefs;
import com.landalia.model.Item;
import com.landalia.update.UpdateChecker;
import com.landalia.global.GlobalState;
import com.landalia.global.MyApp;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;

public final class NotifyUpdateThread extends Thread {
    /**
     * Read from the bundled version.xml; its first two dot-separated parts choose the server path.
     */
    private String version;
    volatile boolean running;
    private int serverVersion;

    /**
     * Compares the stored notice version with the integer the server returns; any failure,
     * including a version with fewer than two parts or a non-numeric reply, yields false.
     */
    private boolean isNewNoticeAvailable() {
        boolean result = false;

        try {
            BufferedInputStream stream = null;

            boolean available;
            try {
                int lastVersion = SettingsPrefs.getNotifyVersion(MyApp.app);
                this.version = (String) UpdateChecker.parseVersionXml(this.getClass().getClassLoader().getResourceAsStream("version.xml")).get("version");
                // For a version such as 2.5.3, parts 2 and 5 go into the path; a version without a
                // dot throws here and is caught as false.
                String[] parts = this.version.split("\\.");
                String address = "http://www.vendor.example/upg/android/" + parts[0] + "/" + parts[1] + "/notify/version.asp";
                URL url = new URL(address);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                stream = new BufferedInputStream(connection.getInputStream());
                byte[] buffer = new byte[32];
                StringBuffer text = new StringBuffer();

                // Each byte is cast straight to a char and zero bytes are dropped, so the reply is
                // read as a plain ASCII number; the bytes '1' and '7' give the text 17.
                for (int count; (count = stream.read(buffer, 0, buffer.length)) != -1;) {
                    for (int ii = 0; ii < count; ++ii) {
                        if (buffer[ii] != 0) {
                            text.append((char) buffer[ii]);
                        }
                    }
                }

                int latestVersion = Integer.parseInt(text.toString());
                stream.close();
                connection.disconnect();
                this.serverVersion = latestVersion;
                Log.e("my", lastVersion + ":lastVersion");
                Log.e("my", latestVersion + ":serverVersion");
                // Only a strictly larger server number counts as new, so an equal one is skipped.
                available = lastVersion < latestVersion;
                return available;
            } catch (Exception e) {
                e.printStackTrace();
                available = false;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return available;
        } catch (Throwable e) {
            return result;
        }
    }

    /**
     * Returns the notice text decoded as UTF-8 and trimmed, or an empty string if anything fails;
     * version must already be set by isNewNoticeAvailable.
     */
    private String fetchContent() {
        String result = "";
        URL url = null;
        HttpURLConnection connection = null;
        BufferedInputStream stream = null;

        String content;
        try {
            String[] parts = this.version.split("\\.");
            String address = "http://www.vendor.example/upg/android/" + parts[0] + "/" + parts[1] + "/notify/content.asp";
            url = new URL(address);
            connection = (HttpURLConnection) url.openConnection();
            stream = new BufferedInputStream(connection.getInputStream());
            StringBuffer text = new StringBuffer();
            byte[] buffer = new byte[524288];
            int count;

            while ((count = stream.read(buffer, 0, buffer.length)) != -1) {
                text.append(new String(buffer, 0, count, "utf-8"));
            }

            stream.close();
            connection.disconnect();
            result = text.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        String trimmed = result.trim();
        Log.e("my", trimmed);
        content = trimmed;
        return content;
    }

    /**
     * Works like fetchContent but reads the content_en address and does not log the result.
     */
    private String fetchContentEn() {
        String result = "";
        URL url = null;
        HttpURLConnection connection = null;
        BufferedInputStream stream = null;

        String content;
        try {
            String[] parts = this.version.split("\\.");
            String address = "http://www.vendor.example/upg/android/" + parts[0] + "/" + parts[1] + "/notify/content_en.asp";
            url = new URL(address);
            connection = (HttpURLConnection) url.openConnection();
            stream = new BufferedInputStream(connection.getInputStream());
            StringBuffer text = new StringBuffer();
            byte[] buffer = new byte[524288];
            int count;

            while ((count = stream.read(buffer, 0, buffer.length)) != -1) {
                text.append(new String(buffer, 0, count, "utf-8"));
            }

            stream.close();
            connection.disconnect();
            result = text.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        String trimmed = result.trim();
        content = trimmed;
        return content;
    }

    public final void stopChecking() {
        this.running = false;
    }

    @Override
    public final void run() {
        // running is set here, so a stopChecking call made before the thread starts is overwritten
        // and the loop still runs.
        this.running = true;

        while(this.running) {
            // A user id of zero or less skips the check for this round but still waits the full
            // hour.
            if (GlobalState.getAccount().getUserId() > 0) {
                if (this.isNewNoticeAvailable()) {
                    String content = this.fetchContent();
                    String contentEn = this.fetchContentEn();
                    DatabaseHelper helper = new DatabaseHelper(MyApp.app, "NpcDatabase.db");
                    SQLiteDatabase database = helper.getWritableDatabase();
                    MessageStore store = new MessageStore(database);
                    Item item = new Item();
                    // The sender is the user id with a leading zero, so 123 becomes 0123.
                    String sender = "0" + GlobalState.getAccount().getUserId();
                    item.setActiveUser(sender);
                    item.setMsg(content);
                    item.setMsgEn(contentEn);
                    Date date = new Date(System.currentTimeMillis());
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String time = format.format(date);
                    item.setMsgTime(time);
                    // New messages get state 0 and type 2; both fetched texts are stored even if
                    // either came back empty.
                    item.setMsgState(0);
                    item.setMsgType(2);
                    store.insert(item);
                    helper.close();
                    Intent receiveIntent = new Intent();
                    receiveIntent.setAction("com.landalia.RECEIVE_SYS_MSG");
                    MyApp.app.sendBroadcast(receiveIntent);
                    Intent refreshIntent = new Intent();
                    refreshIntent.setAction("com.landalia.REFRESH");
                    MyApp.app.sendBroadcast(refreshIntent);
                    // Saved only after the insert and broadcasts, so a round that fails before
                    // this line finds the notice new again the next hour.
                    SettingsPrefs.setNotifyVersion(serverVersion, MyApp.app);
                }
            }

            Log.e("my", "updateNotify!");

            try {
                // An interrupt only ends this sleep early; the loop keeps going until running is
                // false.
                Thread.sleep(DateUtils.HOUR_IN_MILLIS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
