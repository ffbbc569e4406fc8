package com.solmeren.chattingapp;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Removes peerId from the block list in the user store. blocked turns false only when that call
 * returns without throwing.
 */
class UnblockUserDialogListener implements DialogInterface.OnClickListener {

    final ChatActivity activity;

    UnblockUserDialogListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            AppConstants.blockedUserStore.unblockUser(activity.peerId);
            Toast.makeText(activity, "User is unblocked successfully", Toast.LENGTH_SHORT).show();
            activity.blocked = false;
        } catch (Exception e) {
            Toast.makeText(activity, "Unable to unblock user", Toast.LENGTH_SHORT).show();
        }
    }
}
