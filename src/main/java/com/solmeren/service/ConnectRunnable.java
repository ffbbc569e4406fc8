package com.solmeren.service;

/**
 * Connects and logs in off the main thread.
 */
class ConnectRunnable implements Runnable {
    final BackGroundService service;
    final String userId;

    ConnectRunnable(BackGroundService service, String userId) {
        this.service = service;
        this.userId = userId;
    }

    @Override
    public void run() {
        service.connect(userId);
    }
}
