/*
 * Adds one received group message to the activity's list and scrolls to it. A message whose sender
 * id matches the own id is skipped when isDuplicate reports its text. Otherwise it is added with
 * false as the first flag and marked delivered. Messages from other senders are added with true as
 * the first flag and no delivered mark.
 */
package com.solmeren.chattingapp;

import com.solmeren.bean.ChatMessage;

class IncomingMessageRunnable implements Runnable {
    final GroupChatActivity activity;
    final String senderId;
    final String messageText;
    final String senderName;
    final String senderImage;


    IncomingMessageRunnable(
            GroupChatActivity groupChatActivity,
            String senderId, String messageText,
            String senderName, String senderImage) {
        this.activity = groupChatActivity;
        this.senderId = senderId;
        this.messageText = messageText;
        this.senderName = senderName;
        this.senderImage = senderImage;
    }

    public void run() {
        try {
            // senderId must not be null: equals would throw, and the catch below would then drop
            // the message.
            if (this.senderId.equals(this.activity.getMyUserId())) {
                if (this.activity.isDuplicate(this.messageText)) {
                    return;
                }
                ChatMessage chatMessage = new ChatMessage(false, this.senderId, this.senderName,
                        this.senderImage);
                // The received text is stored in the message id field.
                chatMessage.setMessageId(this.messageText);
                chatMessage.setDelivered(true);
                this.activity.messages.add(chatMessage);
                this.activity.adapter.notifyDataSetChanged();
                this.activity.chatListView.setSelection(this.activity.messages.size() - 1);
            } else {
                ChatMessage chatMessage = new ChatMessage(true, this.senderId, this.senderName, this.senderImage);
                chatMessage.setMessageId(this.messageText);
                this.activity.messages.add(chatMessage);
                this.activity.adapter.notifyDataSetChanged();
                this.activity.chatListView.setSelection(this.activity.messages.size() - 1);
            }
        } catch (Exception ex) {
            // Any failure is only logged and that message is not shown.
            ex.printStackTrace();
        }
    }
}
