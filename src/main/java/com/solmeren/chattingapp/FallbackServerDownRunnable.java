/*
 * Posted to the handler when the splash wait times out; shows a server-down confirm dialog whose
 * callback finishes the splash activity.
 */
package com.solmeren.chattingapp;

import com.solmeren.dialog.DialogUtils;

class FallbackServerDownRunnable implements Runnable {

    final SplashTimerRunnable timer;

    FallbackServerDownRunnable(SplashTimerRunnable timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        DialogUtils.showConfirmDialog(timer.activity, "Sorry", "Our server is down. Please forgive us and come back later", false, new FallbackServerDownDialogCallback(this));
    }
}
