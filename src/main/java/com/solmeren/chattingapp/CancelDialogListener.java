/*
 * Dialog button listener whose click only dismisses its dialog; onClick does not read the
 * ChatActivity it holds.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final ChatActivity activity;

    CancelDialogListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
