/*
 * Refreshes the home screen's unread badge from the shared chat store, creating the OpenfireChatDb
 * on first use.
 */
package com.solmeren.chattingapp;

import android.view.View;

import com.solmeren.chatdb.OpenfireChatDb;

class UnreadBadgeUpdater implements Runnable {
    final HomeActivity homeActivity;

    UnreadBadgeUpdater(HomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    public void run() {
        if (AppConstants.chatStore == null) {
            AppConstants.chatStore = new OpenfireChatDb(homeActivity);
        }
        int i = AppConstants.chatStore.countUnreadConversations();
        if (HomeActivity.messageCountView != null) {
            HomeActivity.messageCountView.setVisibility(View.VISIBLE);
            // Counts of ten or more show as "10+"; for example, 3 shows "3" and 12 shows "10+".
            // The badge is made visible even when the count is 0.
            if (i >= 10) {
                HomeActivity.messageCountView.setText("10+");
            } else {
                HomeActivity.messageCountView.setText("" + i);
            }
        }
    }
}
