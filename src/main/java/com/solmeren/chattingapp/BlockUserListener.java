package com.solmeren.chattingapp;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Stores peerId as blocked, with name, image URL and the current time. blocked turns true only
 * when blockUser returns without throwing.
 */
class BlockUserListener implements DialogInterface.OnClickListener {

    final ChatActivity activity;

    BlockUserListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            AppConstants.blockedUserStore.blockUser(activity.peerId, activity.name, activity.imageUrl, System.currentTimeMillis());
            Toast.makeText(activity, "User is blocked successfully", Toast.LENGTH_SHORT).show();
            activity.blocked = true;
        } catch (Exception e) {
            Toast.makeText(activity, "Unable to block user", Toast.LENGTH_SHORT).show();
        }
    }
}
