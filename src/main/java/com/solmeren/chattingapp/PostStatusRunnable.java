/*
 * Adds a participant status line to the group chat as a ChatMessage that is marked read and
 * carries the text in its receiver id. It then refreshes the adapter and scrolls to the new last
 * row.
 */
package com.solmeren.chattingapp;

import com.solmeren.bean.ChatMessage;

class PostStatusRunnable implements Runnable {
    final ParticipantStatusListener listener;
    final String status;

    PostStatusRunnable(ParticipantStatusListener participantstatuslistener,
                       String s) {
        listener = participantstatuslistener;
        status = s;
    }

    @Override
    public void run() {
        try {
            ChatMessage chatmessage = new ChatMessage();
            chatmessage.setRead(true);
            chatmessage.setReceiverId(status);
            listener.chatActivity.messages.add(chatmessage);
            listener.chatActivity.adapter.notifyDataSetChanged();
            // Selecting size minus one scrolls to the message just added; for example, with 5
            // messages it selects row 4.
            listener.chatActivity.chatListView
                    .setSelection(-1 + listener.chatActivity.messages.size());
        } catch (Exception exception) {
            // Any failure is only printed, so a status line can be dropped without notice.
            exception.printStackTrace();
        }
    }
}
