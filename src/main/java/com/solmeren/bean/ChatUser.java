/*
 * Carries one chat-list row as plain data. The constructor fills all six fields in argument order
 * and the getters return five of them as given. Nothing is checked or copied, so a null argument
 * comes back as null.
 */
package com.solmeren.bean;

/**
 * One row of the chat list: the other user, the last message and its time.
 */
public class ChatUser {
    String userId;
    String userName;
    String lastMessage;
    String imageUrl;
    /**
     * A plain long taken from the caller as is, so its unit is whatever the caller chose;
     * getTimestamp hands it back unchanged.
     */
    long time;
    String isOnline;

    public ChatUser(String userId, String userName, String lastMessage,
                    String imageUrl, long time, String isOnline) {
        this.userId = userId;
        this.userName = userName;
        this.lastMessage = lastMessage;
        this.imageUrl = imageUrl;
        this.time = time;
        this.isOnline = isOnline;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getName() {
        return this.userName;
    }

    public String getPicUrl() {
        return this.imageUrl;
    }

    public String getLastMessage() {
        return this.lastMessage;
    }

    public long getTimestamp() {
        return this.time;
    }
}
