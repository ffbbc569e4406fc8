/*
 * Confirm button of the delete dialog: it removes the selected conversations from storage and from
 * the on-screen list, then ends multi-select.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;
import android.view.ActionMode;

import com.solmeren.bean.ChatUser;

import java.util.ArrayList;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final ArrayList<ChatUser> items;
	final ActionMode mode;
	final MyChatListyActivity activity;

	DeleteConfirmListener(MyChatListyActivity activity, ArrayList<ChatUser> items, ActionMode mode) {
		this.activity = activity;
		this.items = items;
		this.mode = mode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Messages are deleted before the users, and storage before memory; the adapter is
		// refreshed only after the list has changed.
		AppConstants.chatStore.deleteConversationsWith(activity.getMyUserId(), items);
		AppConstants.chatUserStore.deleteUsers(items);
		for (ChatUser user : items) {
			activity.conversations.remove(user);
		}
		activity.conversationAdapter.notifyDataSetChanged();
		mode.finish();
	}
}
