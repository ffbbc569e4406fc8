/*
 * Click handler that calls the group chat activity's loadMembers.
 */
package com.solmeren.chattingapp;

import android.view.View;

class GroupChatClickListener implements View.OnClickListener {
    final GroupChatActivity activity;

    GroupChatClickListener(GroupChatActivity groupChatActivity) {
        this.activity = groupChatActivity;
    }

    public void onClick(View view) {
        this.activity.loadMembers();
    }
}
