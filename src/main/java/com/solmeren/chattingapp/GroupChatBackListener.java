/*
 * Click handler that leaves the group chat by finishing its activity.
 */
package com.solmeren.chattingapp;

import android.view.View;

class GroupChatBackListener implements View.OnClickListener {
    final GroupChatActivity activity;

    GroupChatBackListener(GroupChatActivity groupChatActivity) {
        this.activity = groupChatActivity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
