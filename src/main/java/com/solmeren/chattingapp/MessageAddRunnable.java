package com.solmeren.chattingapp;

import com.solmeren.bean.ChatMessage;

/**
 * Adds a received message to the chat and scrolls to it. It touches views, so it must run on the
 * UI thread.
 */
class MessageAddRunnable implements Runnable {
    final ChatActivity activity;
    final String text ;
    final String name;
    final String avatar;
    final long timestamp;
    final String messageId;
   final String extra;

    MessageAddRunnable(ChatActivity activity, String text, String name, String avatar, long timestamp, String messageId, String extra) {
        this.activity = activity;
        this.text = text;
        this.name = name;
        this.avatar = avatar;
        this.timestamp = timestamp;
        this.messageId = messageId;
        this.extra = extra;
    }

    @Override
    public void run() {
        try {
            // The first argument is true here, while locally sent messages use false.
            ChatMessage message = new ChatMessage(true, text, name, activity.userId2, avatar, 0, timestamp, messageId);
            message.setDelivered(true);
            // Replaces the messageId given to the constructor with extra.
            message.setMessageId(extra);
            activity.messages.add(message);
            activity.messageAdapter.notifyDataSetChanged();

            // The list is never empty at this point because a message was just added.
            activity.chatListView.setSelection(activity.messages.size() - 1);//scroll to bottom
        } catch (Exception e) {

        }
    }
}
