/*
 * Tapping a group message opens a one-to-one ChatActivity with that message's sender, passing the
 * sender's id and name and from_group set to true.
 */
package com.solmeren.chattingapp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final GroupChatActivity activity;

    GroupItemClickListener(GroupChatActivity groupChatActivity) {
        this.activity = groupChatActivity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this.activity, ChatActivity.class);
        // position indexes the adapter's messages, so it must match the row order of the list
        // view.
        intent.putExtra("id", this.activity.adapter.getMessage(position).getSenderId());
        intent.putExtra("name", this.activity.adapter.getMessage(position).getSenderName());
        intent.putExtra("from_group", true);
        this.activity.startActivity(intent);
    }
}
