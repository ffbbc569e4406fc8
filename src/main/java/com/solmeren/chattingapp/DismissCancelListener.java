/*
 * Dialog button listener that dismisses its dialog and does nothing else; onClick ignores the held
 * activity.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnClickListener {

    final ChatActivity activity;

    DismissCancelListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
