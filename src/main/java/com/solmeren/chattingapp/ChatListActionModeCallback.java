/*
 * Drives multi-select on the chat list. onPrepareActionMode starts an empty selection, and
 * onItemCheckedStateChanged adds or removes the conversation at each toggled row. Choosing the
 * delete item passes the selection and the action mode to the activity's showDeleteConfirmation.
 */
package com.solmeren.chattingapp;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.solmeren.bean.ChatUser;
import com.shongi.chat.R;

import java.util.ArrayList;

class ChatListActionModeCallback implements AbsListView.MultiChoiceModeListener {
    /**
     * Replaced with a new empty list each time onPrepareActionMode runs, so it holds only the
     * items checked since the last prepare.
     */
    ArrayList<ChatUser> selectedItems;
    final ChatListyActivity activity;

    ChatListActionModeCallback(ChatListyActivity activity) {
        this.activity = activity;
    }

    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.action_delete) {
            return false;
        }
        this.activity.showDeleteConfirmation(this.selectedItems, actionMode);
        return true;
    }

    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.category_con_menu, menu);
        return true;
    }

    public void onDestroyActionMode(ActionMode actionMode) {
    }

    public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
        // Without an adapter the toggle is ignored, so the selection can fall out of step with the
        // checked rows.
        if (this.activity.conversationAdapter != null) {
            if (checked) {
                this.selectedItems.add(this.activity.conversationAdapter.getThread(position));
            } else {
                // remove drops the first entry equal to the thread at that row, by ChatUser
                // equality.
                this.selectedItems.remove(this.activity.conversationAdapter.getThread(position));
            }
        }

    }

    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        this.selectedItems = new ArrayList<>();
        // Returning false tells the framework that the menu was not changed.
        return false;
    }
}
