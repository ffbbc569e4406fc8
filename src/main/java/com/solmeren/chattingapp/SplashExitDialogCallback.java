/*
 * Finishes SplashActivity after any action on the dialog it is attached to, ignoring the positive
 * and cancelled flags.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;

import com.solmeren.callback.DialogCallback;

class SplashExitDialogCallback implements DialogCallback {

    final SplashActivity activity;

    SplashExitDialogCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogAction(DialogInterface dialog, boolean positive, boolean cancelled) {
        activity.finish();
    }
}
