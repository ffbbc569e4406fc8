/*
 * Finishes the splash activity held by SplashThread on any action on the no-internet dialog,
 * whether positive, negative or cancelled.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;

import com.solmeren.callback.DialogCallback;

class NoInternetDialogCallback implements DialogCallback {

    final SplashThread thread;

    NoInternetDialogCallback(SplashThread thread) {
        this.thread = thread;
    }

    @Override
    public void onDialogAction(DialogInterface dialog, boolean positive, boolean cancelled) {
        thread.activity.finish();
    }
}
