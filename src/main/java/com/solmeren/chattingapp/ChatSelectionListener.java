/*
 * Drives multi-select on the chat list: it shows the delete menu, tracks checked conversations in
 * selectedItems, and hands them to the activity's delete confirmation.
 */
package com.solmeren.chattingapp;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.solmeren.bean.ChatUser;
import com.shongi.chat.R;

import java.util.ArrayList;

class ChatSelectionListener implements android.widget.AbsListView.MultiChoiceModeListener {
	final MyChatListyActivity activity;
	ArrayList<ChatUser> selectedItems;
	
	ChatSelectionListener(MyChatListyActivity a) {
		activity = a;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// Only the delete action is handled; returning false lets other items fall through.
		if (item.getItemId() == R.id.action_delete) {
			activity.confirmDelete(selectedItems, mode);
			return true;
		}
		return false;
	}
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater mi = mode.getMenuInflater();
		// Inflating the menu and returning true is what lets the action mode start.
		mi.inflate(R.menu.category_con_menu,
				menu);
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {

	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
		if (activity.conversationAdapter != null) {
			if (checked) {
				// Positions are mapped to conversations through the adapter, and removal relies on
				// ChatUser equality.
				selectedItems.add(activity.conversationAdapter
						.getThread(position));
			} else {
				selectedItems.remove(activity.conversationAdapter
						.getThread(position));
			}
		}
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// A fresh list is made on each call, so earlier selections are dropped; returning false
		// means the menu was not changed.
		selectedItems = new ArrayList<ChatUser>();
		return false;
	}
}
