/*
 * Holds the splash for three seconds. It then opens LoginActivity when the network is up, or posts
 * a no-internet dialog whose callback closes the splash.
 */
package com.solmeren.chattingapp;

import android.content.Intent;

import com.solmeren.dialog.DialogUtils;

class SplashThread extends Thread {

    final SplashActivity activity;

    SplashThread(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            try {
                sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } finally {
            // These checks run in finally, so an interrupted sleep still sends the user on. A back
            // press stops all routing.
            if (activity.backPressed) {
                // After Back the user has left the splash, and nothing opens.
            } else if (DialogUtils.isNetworkConnected(activity)) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
                activity.finish();
            } else {
                // The dialog is posted to handler because this code runs on the thread, not on the
                // UI thread.
                activity.handler.post(() -> DialogUtils.showConfirmDialog(activity, "Oops!", "No working internet found", false, new NoInternetDialogCallback(this)));
            }
        }
    }
}
