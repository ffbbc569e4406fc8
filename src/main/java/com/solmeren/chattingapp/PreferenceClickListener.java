/*
 * Forwards clicks from any view it is set on to the HomeActivity it was built with, ignoring which
 * view fired.
 */
package com.solmeren.chattingapp;

import android.view.View;

class PreferenceClickListener implements android.view.View.OnClickListener {
    final HomeActivity homeActivity;

    PreferenceClickListener(HomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    public void onClick(View view) {
        // A click does nothing except call postPreferenceDialog.
        homeActivity.postPreferenceDialog();
    }
}
