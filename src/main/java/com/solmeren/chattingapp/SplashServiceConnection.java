/*
 * Sends the splash screen on once its bound service connects. With no chat connection yet it calls
 * startInit, and with a connection already present it opens HomeActivity and finishes the splash.
 */
package com.solmeren.chattingapp;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.solmeren.service.ServiceBinder;

class SplashServiceConnection implements ServiceConnection {

    final SplashActivity activity;

    SplashServiceConnection(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        activity.service = ((ServiceBinder) binder).getService();
        try {
            // If the binder yields a null service, the splash is left as is. Any exception from
            // these steps is swallowed.
            if (activity.service != null) {
                if (activity.service.getConnection() == null) {
                    activity.startInit();
                } else {
                    Intent intent = new Intent(activity, HomeActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing service makes SplashTimerRunnable's poll loop treat the service as missing.
        activity.service = null;
    }
}
