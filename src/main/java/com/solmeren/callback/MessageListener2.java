package com.solmeren.callback;

public interface MessageListener2 {

    /**
     * Two timestamps arrive: one as a String and one as a long.
     */
    public boolean onMessageReceived(String from, String message, String id, String timestamp, String photo, int ftoken, long timestamp2, String username);
    public void onMessageSent(String uid, String id);
    public void onMessageError(String id);
}
