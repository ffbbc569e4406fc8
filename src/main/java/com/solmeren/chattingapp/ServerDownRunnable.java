/*
 * Posted when the splash wait ends with time left but no connection; shows a server-down dialog
 * whose callback finishes the splash.
 */
package com.solmeren.chattingapp;

import com.solmeren.dialog.DialogUtils;

class ServerDownRunnable implements Runnable {

    final SplashTimerRunnable timer;

    ServerDownRunnable(SplashTimerRunnable timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        DialogUtils.showConfirmDialog(timer.activity, "Sorry", "Our server is down. Please forgive us and come back later", false, new ServerDownDialogCallback(this));
    }
}
