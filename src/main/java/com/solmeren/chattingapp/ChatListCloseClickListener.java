/*
 * Click handler that closes the chat list screen by finishing its activity.
 */
package com.solmeren.chattingapp;

import android.view.View;

class ChatListCloseClickListener implements View.OnClickListener {
    final ChatListyActivity activity;

    ChatListCloseClickListener(ChatListyActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
