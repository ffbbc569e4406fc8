package com.solmeren.service;

/**
 * Closes the XMPP connection off the main thread.
 */
class DisconnectRunnable implements Runnable {
    final BackGroundService service;

    DisconnectRunnable(BackGroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.disconnect();
    }
}
