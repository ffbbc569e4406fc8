/*
 * Refreshes the group message list and selects its last row; on an empty list the index passed is
 * -1.
 */
package com.solmeren.chattingapp;

class GroupScrollToBottomRunnable implements Runnable {
    final GroupChatActivity activity;

    GroupScrollToBottomRunnable(GroupChatActivity groupChatActivity) {
        this.activity = groupChatActivity;
    }

    @Override
    public void run() {
        this.activity.adapter.notifyDataSetChanged();
        this.activity.chatListView.setSelection(this.activity.messages.size() - 1);
    }
}
