/*
 * Plain data holder for one chat message. The constructors fill the identity, content and time
 * fields, while messageId, delivered and read start unset and change only through their setters.
 */
package com.solmeren.bean;

/**
 * Holds the data for one message. Only outgoing is public; mobileTime has no getter. The no-arg
 * constructor leaves strings null, times 0 and flags false.
 */
public class ChatMessage {
    public boolean outgoing;
    String senderId;
    String senderName;
    String message;
    String receiverId;
    long mobileTime;
    long serverTime;
    String timeStamp;
    String messageId;
    boolean delivered;
    boolean read;

    public ChatMessage() {
    }

    /**
     * This form leaves message, both times and timeStamp unset, and no setter exists for them, so
     * getText and getTimestamp stay null and getServerTime stays 0 for such an object.
     */
    public ChatMessage(boolean outgoing, String senderId, String senderName,
                       String receiverId) {
        this.outgoing = outgoing;
        this.senderId = senderId;
        this.senderName = senderName;
        this.receiverId = receiverId;
    }

    /**
     * Arguments are stored by parameter name: the sixth goes to mobileTime and the seventh to
     * serverTime, which is the one getServerTime returns.
     */
    public ChatMessage(boolean outgoing, String senderId, String senderName,
                       String receiverId, String message, long mobileTime, long serverTime,
                       String timeStamp) {
        this.outgoing = outgoing;
        this.senderId = senderId;
        this.senderName = senderName;
        this.message = message;
        this.receiverId = receiverId;
        this.mobileTime = mobileTime;
        this.serverTime = serverTime;
        this.timeStamp = timeStamp;
    }

    public boolean isDelivered() {
        return this.delivered;
    }

    public String getText() {
        return this.message;
    }

    public String getTimestamp() {
        return this.timeStamp;
    }

    public String getReceiverId() {
        return this.receiverId;
    }

    public void setReceiverId(String id) {
        this.receiverId = id;
    }

    public String getSenderId() {
        return this.senderId;
    }

    public String getSenderName() {
        return this.senderName;
    }

    public long getServerTime() {
        return this.serverTime;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public boolean isRead() {
        return this.read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
