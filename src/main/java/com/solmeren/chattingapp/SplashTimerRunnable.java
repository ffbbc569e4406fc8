package com.solmeren.chattingapp;

import android.content.Intent;

/**
 * Waits for the service connection, then opens HomeActivity or posts a server-down dialog.
 */
class SplashTimerRunnable implements Runnable {

    final SplashActivity activity;
    int delayMillis;

    SplashTimerRunnable(SplashActivity activity) {
        this.activity = activity;
        // 20000 ms at 1000 ms per poll gives about 20 checks.
        delayMillis = 20000;
    }

    @Override
    public void run() {
        // Poll once a second until the service has a connection or the time runs out
        while (activity.service == null || activity.service.getConnection() == null) {
            if (activity.backPressed) {
                return;
            }
            try {
                Thread.sleep(1000);
                // An interrupt still counts as a full second, so the loop always ends.
                delayMillis -= 1000;
            } catch (InterruptedException e) {
                delayMillis -= 1000;
            }
            // Stops only below zero: 21 ticks take 20000 to -1000.
            if (delayMillis < 0) {
                break;
            }
        }
        // A remainder of zero or more with no back press means the wait did not time out. Otherwise
        // the fallback dialog is posted.
        if (delayMillis >= 0 && !activity.backPressed) {
            if (activity.service != null && activity.service.getConnection() != null) {
                Intent intent = new Intent(activity, HomeActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else {
                // No dialog is posted while the activity is paused.
                if (activity.paused) {
                    return;
                }
                // Handed to the activity's handler rather than shown from this thread.
                activity.handler.post(new ServerDownRunnable(this));
            }
        } else {
            if (activity.paused) {
                return;
            }
            activity.handler.post(new FallbackServerDownRunnable(this));
        }
    }
}
