/*
 * Handles the send button. With text in the input and the peer unblocked, it shows the message in
 * the list at once, clears the input and starts a SendMessageTask. A blocked peer gets the unblock
 * dialog instead. The list entry and the task share one timestamp string, which SendMessageTask
 * later uses to find that entry and attach the packet id.
 */
package com.solmeren.chattingapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.solmeren.dialog.DialogUtils;
import com.solmeren.chatdb.UserDbHelper;
import com.solmeren.utils.ComplexPreferences;

class SendClickListener implements View.OnClickListener{
    final ChatActivity activity;

    SendClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    private void sendMessage() throws Exception {
        UserDbHelper userDbHelper = new UserDbHelper(activity.getApplicationContext());
        // Coming from home, the peer is saved as a contact with name and image; otherwise the
        // existing record is only marked as a contact.
        if (activity.fromHome) {
            userDbHelper.saveContact(activity.peerId, activity.name, activity.imageUrl);
            userDbHelper.isContact(activity.peerId);
        } else {
            userDbHelper.isContact(activity.peerId);
            userDbHelper.markAsContact(activity.peerId);
        }
        String userId = activity.peerId;
        // For example, user "42" becomes "42@" followed by the value of AppConstants.xmppDomain.
        String jid = userId + "@" + AppConstants.xmppDomain;
        // The body has to be read here, before the input is cleared further down.
        String body = activity.chatInput.getText().toString();
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(
                activity,
                AppConstants.userInfoPreferenceName,
                Context.MODE_PRIVATE);
        // Sender id, name and picture come from the stored user info preferences.
        String senderId = preferences.getObject(AppConstants.idKey, String.class);
        String senderName = preferences.getObject(AppConstants.nameKey, String.class);
        String senderPic = preferences.getObject("current_pic", String.class);
        // This value links the list entry to the send task; the entry's own time comes from a
        // second currentTimeMillis call and can differ by a few milliseconds.
        Long timestamp = System.currentTimeMillis();
        activity.messages.add(new com.solmeren.bean.ChatMessage(false, senderId, senderName, userId, activity.chatInput.getText().toString()
                , 0, System.currentTimeMillis(), "" + timestamp));
        activity.messageAdapter.notifyDataSetChanged();
        activity.chatInput.setText("");
        if (DialogUtils.isNetworkConnected(activity)) {

            // The task reads these by index: 0 jid, 1 body, 2 sender id, 3 sender name, 4 peer id,
            // 6 timestamp.
            ChatActivity.uploadTask = new SendMessageTask(activity).execute(new String[]{jid, body, senderId, senderName, userId, senderPic, "" + timestamp});
        } else {
            // Offline, the message stays in the list but no task starts.
            DialogUtils.showAlertDialog(activity, "Error", "No working internet connection found", false);
        }
    }
    @Override
    public void onClick(View v) {
        try {
            // An empty input does nothing at all.
            if(!TextUtils.isEmpty(activity.chatInput.getText().toString())) {

                if(!activity.blocked) {
                    sendMessage();
                }
                else
                {
                    activity.showUnblockDialog();
                }


            }
        }
        catch (Exception e)
        {e .printStackTrace();}
    }
}
