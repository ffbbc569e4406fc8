/*
 * Closes the dialog and resets the launch count held in the user session, so launch counting
 * starts over from the reset value.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;

import com.solmeren.utils.UserSession;

class RateLaterClickListener implements android.content.DialogInterface.OnClickListener {
    final HomeActivity homeActivity;

    RateLaterClickListener(HomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        UserSession.getInstance(homeActivity).resetLaunchCount();
    }
}
