/*
 * Binds the home screen to its background service. On connect it stores the service taken from the
 * binder, registers the activity as its callback, and only then shows the privacy dialog, so the
 * dialog's handlers find backgroundService already set.
 */
package com.solmeren.chattingapp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.solmeren.service.ServiceBinder;

class HomeServiceConnection implements ServiceConnection {
    final HomeActivity homeActivity;

    HomeServiceConnection(HomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        homeActivity.backgroundService = ((ServiceBinder) ibinder).getService();
        homeActivity.backgroundService.setCallback(homeActivity);
        homeActivity.showPrivacyDialog();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname) {
        // Cleared on disconnect, so any code reading backgroundService must expect null after this
        // point.
        homeActivity.backgroundService = null;
    }
}
