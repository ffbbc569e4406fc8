/*
 * Passes each request straight to SinchService, whose methods are package-private, so screens
 * outside this package reach the client only through these three calls.
 */
package com.solmeren.sinch;

import android.os.Binder;

import com.sinch.android.rtc.calling.Call;

/**
 * What bound screens may ask of SinchService.
 */
public class SinchServiceBinder extends Binder {

    private final SinchService service;

    SinchServiceBinder(SinchService service) {
        this.service = service;
    }

    public void startClient(String userName) {
        service.startClient(userName);
    }

    public Call callUser(String userId) {
        return service.callUser(userId);
    }

    public Call getCall(String callId) {
        return service.getCall(callId);
    }
}
