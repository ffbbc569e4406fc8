/*
 * Closes the splash activity, reached through the runnable's timer, after any action on the
 * server-down dialog, ignoring both flags.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;

import com.solmeren.callback.DialogCallback;

class ServerDownDialogCallback implements DialogCallback {

    final ServerDownRunnable runnable;

    ServerDownDialogCallback(ServerDownRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onDialogAction(DialogInterface dialog, boolean positive, boolean cancelled) {
        runnable.timer.activity.finish();
    }
}
