package com.solmeren.chattingapp;

import android.content.DialogInterface;

/**
 * On confirm, dismisses the dialog and runs RemoveFavouriteTask with firstText then secondText as
 * its arguments.
 */
class ConfirmSendDialogListener implements DialogInterface.OnClickListener {

    final ChatActivity activity;
    final String firstText;
    final String secondText;

    ConfirmSendDialogListener(ChatActivity activity, String firstText, String secondText) {
        this.activity = activity;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        new RemoveFavouriteTask(activity).execute(firstText, secondText);
    }
}
