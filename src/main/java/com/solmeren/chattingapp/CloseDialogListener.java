/*
 * Dialog button listener that only dismisses its dialog; the stored ChatActivity is not used by
 * onClick.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {

    final ChatActivity activity;

    CloseDialogListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
