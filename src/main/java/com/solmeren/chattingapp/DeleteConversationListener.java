package com.solmeren.chattingapp;

import android.content.DialogInterface;
import android.view.ActionMode;

import com.solmeren.bean.ChatUser;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Deletes the conversations the user chose. After closing the dialog it deletes their messages and
 * user rows from the shared stores, removes them from the activity's list by equality, refreshes
 * the adapter and ends the action mode.
 */
class DeleteConversationListener implements DialogInterface.OnClickListener {
    final ChatListyActivity activity;
    final ArrayList<ChatUser> items;
    final ActionMode mode;

    DeleteConversationListener(ChatListyActivity activity, ArrayList<ChatUser> arrayList, ActionMode actionMode) {
        this.activity = activity;
        this.items = arrayList;
        this.mode = actionMode;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        AppConstants.chatStore.deleteConversationsWith(this.activity.getMyUserId(), this.items);
        AppConstants.chatUserStore.deleteUsers(this.items);
        Iterator<ChatUser> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            ChatUser chatUser = iterator.next();
            this.activity.conversations.remove(chatUser);
        }
        // Must follow the removals so the list view redraws without the deleted rows.
        this.activity.conversationAdapter.notifyDataSetChanged();
        this.mode.finish();
    }
}
