/*
 * Handles a click in the exit dialog by dismissing the dialog first and then finishing the home
 * activity.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;

class ExitDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final HomeActivity homeActivity;

    ExitDialogClickListener(HomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        homeActivity.finish();
    }
}
