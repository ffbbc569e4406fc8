/*
 * Dialog button listener whose click just dismisses the dialog; the ChatActivity field is not read
 * in onClick.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final ChatActivity activity;

    DismissDialogListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
