/*
 * Comparator that orders chat users by timestamp with larger values first: a user at 200 compared
 * with one at 100 returns -1, so it sorts ahead, and equal timestamps return 0.
 */
package com.solmeren.chattingapp;

import com.solmeren.bean.ChatUser;

import java.util.Comparator;

class UserItemComparator implements Comparator<ChatUser> {
    final ChatListyActivity activity;

    UserItemComparator(ChatListyActivity activity) {
        this.activity = activity;
    }

    // Newest first
    public int compareItems(ChatUser chatUser, ChatUser otherChatUser) {
        if (chatUser.getTimestamp() < otherChatUser.getTimestamp()) {
            return 1;
        }
        if (chatUser.getTimestamp() > otherChatUser.getTimestamp()) {
            return -1;
        }
        return 0;
    }

    @Override
    public int compare(ChatUser o, ChatUser other) {
        // Delegates so the ordering lives in compareItems, which can also be called directly.
        return this.compareItems(o, other);
    }
}
