/*
 * Creates the preference dialog fragment, stores it on the activity, and sets the activity as its
 * callback before showing it. The cast fails at run time if HomeActivity is not a DialogCallback.
 */
package com.solmeren.chattingapp;

import com.solmeren.callback.DialogCallback;
import com.solmeren.fragment.PrefranceDialogFragment;

class ShowPreferenceDialogRunnable implements Runnable {
    final HomeActivity homeActivity;

    ShowPreferenceDialogRunnable(HomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    public void run() {
        homeActivity.preferenceDialog = new PrefranceDialogFragment();
        homeActivity.preferenceDialog.setCallback((DialogCallback) homeActivity);
        homeActivity.preferenceDialog.show(homeActivity.getSupportFragmentManager(), "Dialog Fragment");
    }
}
