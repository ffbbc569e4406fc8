package com.solmeren.service;

import android.os.Binder;

/**
 * Handed to every screen that binds BackGroundService; gives them the running service.
 */
public class ServiceBinder extends Binder {
    private final BackGroundService service;

    ServiceBinder(BackGroundService service) {
        this.service = service;
    }

    public BackGroundService getService() {
        return service;
    }
}
