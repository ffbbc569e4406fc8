/*
 * Dialog button handler that closes the dialog and ends the chat list's selection action mode,
 * without deleting any selected conversation.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;
import android.view.ActionMode;

class CancelActionModeListener implements DialogInterface.OnClickListener {
    final ChatListyActivity activity;
    final ActionMode mode;

    CancelActionModeListener(ChatListyActivity activity, ActionMode actionMode) {
        this.activity = activity;
        this.mode = actionMode;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.mode.finish();
    }
}
