/*
 * Watches for the platform's close-system-dialogs broadcast on the given context. setListener()
 * must be called before register(), because it is what creates the receiver; until then,
 * register() and unregister() do nothing. The listener is kept in a package-visible field, and the
 * receiver is built with this watcher.
 */
package com.landalia.notify;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class SystemDialogWatcher {
    private Context context;
    private IntentFilter filter;
    private DialogReceiver receiver;
    DialogListener listener;
    public SystemDialogWatcher(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }
    /*
     * @param listener
     *            The listener to set.
     */
    public final void setListener(DialogListener listener) {
        this.listener = listener;
        receiver = new DialogReceiver(this);
    }
    public final void register() {
        if (null != receiver)
            context.registerReceiver(receiver, filter);
    }
    public final void unregister() {
        if (null != receiver)
            context.unregisterReceiver(receiver);
    }
}
