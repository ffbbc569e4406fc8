/*
 * Opens the chat list screen from the home screen. It cancels the activity's notification first,
 * so the notification is cleared before the new screen starts.
 */
package com.solmeren.chattingapp;

import android.content.Intent;
import android.view.View;

class OpenChatListClickListener implements android.view.View.OnClickListener {
    final HomeActivity homeActivity;

    OpenChatListClickListener(HomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    public void onClick(View view) {
        homeActivity.cancelNotification();
        Intent intent = new Intent(homeActivity, ChatListyActivity.class);
        homeActivity.startActivity(intent);
    }
}
