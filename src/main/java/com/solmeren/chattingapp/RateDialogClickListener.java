/*
 * Handles the rate dialog's button: it closes the dialog first and then asks HomeActivity to open
 * the store page, whatever index arrives.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;

class RateDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final HomeActivity homeActivity;

    RateDialogClickListener(HomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        homeActivity.openStorePage();
    }
}
