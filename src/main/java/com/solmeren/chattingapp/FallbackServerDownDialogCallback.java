/*
 * Finishes the splash activity, reached through the runnable's timer, on any dialog action,
 * whatever the positive and cancelled flags say.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;

import com.solmeren.callback.DialogCallback;

class FallbackServerDownDialogCallback implements DialogCallback {

    final FallbackServerDownRunnable runnable;

    FallbackServerDownDialogCallback(FallbackServerDownRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onDialogAction(DialogInterface dialog, boolean positive, boolean cancelled) {
        runnable.timer.activity.finish();
    }
}
