package com.solmeren.callback;

public interface MessageCallback {

    /**
     * from is the sender's id and fromAddress its whole address; time is when the message arrived
     * here, and timestamp the sender's time as text.
     */
    public boolean onMessageReceived(String from, String fromName, String fromAddress, String text, String messageId, int type, long time, String timestamp);
    public void onMessageSent(String uid, String id);
    public void onMessageError(String id);
}
