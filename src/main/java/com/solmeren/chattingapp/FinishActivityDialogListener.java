/*
 * Dialog button listener that dismisses the dialog and then finishes ChatActivity, closing the
 * chat screen on click.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;

class FinishActivityDialogListener implements DialogInterface.OnClickListener {

    final ChatActivity activity;

    FinishActivityDialogListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
