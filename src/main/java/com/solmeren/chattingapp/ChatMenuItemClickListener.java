/*
 * Handles the chat screen's popup menu, reaching the ChatActivity through the owning
 * ChatMenuClickListener. View photos opens ShowUserProfileActivity for the peer, and delete
 * conversation removes the stored messages and resets the list. Call user hands off to
 * fetchMessageCount, and block user opens the block toggle dialog. Every item returns true, so
 * every menu id is reported as handled, including ids with no case.
 */
package com.solmeren.chattingapp;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.Toast;

import com.solmeren.adapter.MessageAdapter;
import com.solmeren.dialog.DialogUtils;
import com.shongi.chat.R;

class ChatMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final ChatMenuClickListener owner;

    ChatMenuItemClickListener(ChatMenuClickListener chatMenuClickListener) {
        this.owner = chatMenuClickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.view_photos: {
                try {
                    Intent intent = new Intent(this.owner.activity, ShowUserProfileActivity.class);
                    intent.putExtra("USER_ID", owner.activity.peerId);
                    this.owner.activity.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this.owner.activity, "Unable to view photos.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.deleteConversation: {
                try {
                    String userId = this.owner.activity.getMyUserId();
                    ChatActivity targetActivity;
                    String message;
                    // Only when the store reports success are the peer's user row refreshed, the
                    // message list emptied and a new adapter attached; a false result leaves the
                    // screen as it is and shows a toast asking the user to try again.
                    if (AppConstants.chatStore.deleteConversation(userId, this.owner.activity.peerId)) {
                        new com.solmeren.chatdb.UserDbHelper(this.owner.activity).refreshUser(this.owner.activity.peerId);
                        this.owner.activity.messages.clear();
                        // The new adapter wraps the same list that was just cleared, so the view
                        // shows an empty conversation.
                        this.owner.activity.messageAdapter = new MessageAdapter(this.owner.activity, this.owner.activity.messages, R.layout.chatting_single_message_left);
                        this.owner.activity.chatListView.setAdapter(this.owner.activity.messageAdapter);
                        targetActivity = this.owner.activity;
                        message = "Conversation deleted successfully";
                    } else {
                        targetActivity = this.owner.activity;
                        message = "Unable to delete conversation, please try again";
                    }
                    DialogUtils.showToast(targetActivity, message);
                } catch (Exception e) {
                    // Any exception from the store, the user refresh or the adapter ends in this
                    // toast.
                    Toast.makeText(this.owner.activity, "Unable to delete conversation.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.call_user: {
                this.owner.activity.fetchMessageCount();
                break;

            }
            case R.id.block_user:
                this.owner.activity.toggleBlockDialog();
                break;

        }
        return true;
    }
}
