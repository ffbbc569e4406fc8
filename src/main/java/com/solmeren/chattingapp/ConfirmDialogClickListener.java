/*
 * Handles acceptance of the privacy dialog on the home screen. It closes the dialog, records the
 * acceptance in the user session, and then publishes an online status chosen by presenceStatus.
 * Values 0 and 1 both send "true" and differ only in the flag passed to setAvailability. Value 2
 * sends "false", and when the background service has a connection it also switches that service to
 * offline mode and stores false under the online-status preference. Any other value leaves the
 * status untouched.
 */
package com.solmeren.chattingapp;

import android.content.Context;
import android.content.DialogInterface;

import com.solmeren.tasks.SetOnlineStatusTask;
import com.solmeren.utils.ComplexPreferences;
import com.solmeren.utils.UserSession;

import java.util.ArrayList;

class ConfirmDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final HomeActivity homeActivity;

    ConfirmDialogClickListener(HomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        homeActivity.privacyDialog.dismiss();
        UserSession.getInstance(homeActivity).setPrivacyAccepted(true);
        if (homeActivity.presenceStatus == 0) {
            (new SetOnlineStatusTask(homeActivity, homeActivity, homeActivity.currentUsername, "true")).execute(new ArrayList[0]);
            homeActivity.setAvailability(false);
        } else if (homeActivity.presenceStatus == 1) {
            (new SetOnlineStatusTask(homeActivity, homeActivity, homeActivity.currentUsername, "true")).execute(new ArrayList[0]);
            homeActivity.setAvailability(true);
        } else if (homeActivity.presenceStatus == 2) {
            // Without a connection, the offline flag and the stored preference are skipped, but
            // the "false" status is still sent.
            if (homeActivity.backgroundService.getConnection() != null) {
                homeActivity.backgroundService.setOfflineMode(true);
                ComplexPreferences complexpreferences = ComplexPreferences.getComplexPreferences(homeActivity, AppConstants.onlineStatusPreferenceName, Context.MODE_PRIVATE);
                complexpreferences.putObject(AppConstants.onlineStatusKey, false);
                complexpreferences.commit();
            }
            (new SetOnlineStatusTask(homeActivity, homeActivity, homeActivity.currentUsername, "false")).execute(new ArrayList[0]);
        }
    }
}
