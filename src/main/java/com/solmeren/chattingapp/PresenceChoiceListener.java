/*
 * Maps the row chosen in the presence dialog onto HomeActivity.presenceStatus. A choice only
 * overwrites that field; nothing is sent or saved here.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;

class PresenceChoiceListener implements android.content.DialogInterface.OnClickListener {
    final HomeActivity homeActivity;

    PresenceChoiceListener(HomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Choices 0-2 become presenceStatus, which ConfirmDialogClickListener reads. Button clicks
        // (negative indexes) leave it unchanged.
        switch (i) {
            // Row indexes and stored values match one to one, so row 1 stores 1.
            case 0:
                homeActivity.presenceStatus = 0;
                break;
            case 1:
                homeActivity.presenceStatus = 1;
                break;
            case 2:
                homeActivity.presenceStatus = 2;
                break;
            default:
                break;
        }
    }
}
