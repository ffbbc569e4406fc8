/*
 * Refreshes the chat list after its data changed and jumps to the last row; on an empty list the
 * index is -1.
 */
package com.solmeren.chattingapp;

class ScrollToBottomRunnable implements Runnable{
    final ChatActivity activity;

    ScrollToBottomRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.messageAdapter.notifyDataSetChanged();

        activity.chatListView.setSelection(activity.messages.size() - 1);
    }
}
