/*
 * Dismisses the dialog first and then finishes the ChatActivity, so the click closes both the
 * dialog and the chat screen.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;

class FinishChatDialogListener implements DialogInterface.OnClickListener {

    final ChatActivity activity;

    FinishChatDialogListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
