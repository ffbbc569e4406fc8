/*
 * Appends a received message to the chat activity's list, marks it delivered with its message id,
 * refreshes the adapter and jumps to the newest row. It changes views, so it must run on the UI
 * thread.
 */
package com.solmeren.chattingapp;

import com.solmeren.bean.ChatMessage;

class MessageAddRunnable implements Runnable {
    final ChatActivity activity;
    final String senderId;
    final String senderName;
    final String text;
    final long time;
    final String timestamp;
    final String messageId;

    MessageAddRunnable(ChatActivity activity, String senderId, String senderName, String text, long time, String timestamp, String messageId) {
        this.activity = activity;
        this.senderId = senderId;
        this.senderName = senderName;
        this.text = text;
        this.time = time;
        this.timestamp = timestamp;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        try {
            // The leading true contrasts with the false that the send paths pass for the user's
            // own messages, and the activity's peerId fills the fourth argument.
            ChatMessage message = new ChatMessage(true, senderId, senderName, activity.peerId, text, 0, time, timestamp);
            message.setDelivered(true);
            message.setMessageId(messageId);
            activity.messages.add(message);
            activity.messageAdapter.notifyDataSetChanged();

            // Size minus one is the last index; any exception here is dropped silently.
            activity.chatListView.setSelection(activity.messages.size() - 1);//scroll to bottom
        } catch (Exception e) {

        }
    }
}
