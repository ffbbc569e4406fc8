package com.solmeren.sinch;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sinch.android.rtc.SinchClient;
import com.sinch.android.rtc.calling.Call;

/**
 * Holds the Sinch client of the signed-in user; screens reach it through SinchServiceBinder.
 */
public class SinchService extends Service {

    private final SinchServiceBinder binder = new SinchServiceBinder(this);
    private SinchClient sinchClient;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (sinchClient != null) {
            sinchClient.terminate();
            sinchClient = null;
        }
        super.onDestroy();
    }

    /**
     * Starts the client for userName; a client already started for that user is kept.
     */
    void startClient(String userName) {
        if (userName == null) {
            return;
        }
        if (sinchClient != null && sinchClient.isStarted() && userName.equals(sinchClient.getUserId())) {
            return;
        }
        if (sinchClient != null) {
            sinchClient.terminate();
        }
        sinchClient = new SinchClient(this, userName);
        sinchClient.start();
    }

    /**
     * Null when no client has been started.
     */
    Call callUser(String userId) {
        if (sinchClient == null || !sinchClient.isStarted()) {
            return null;
        }
        return sinchClient.callUser(userId);
    }

    Call getCall(String callId) {
        if (sinchClient == null) {
            return null;
        }
        return sinchClient.getCall(callId);
    }
}
