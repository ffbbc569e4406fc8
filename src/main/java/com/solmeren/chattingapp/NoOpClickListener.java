/*
 * A click listener for the home screen whose onClick has an empty body, so attaching it gives
 * clicks no action.
 */
package com.solmeren.chattingapp;

import android.view.View;

class NoOpClickListener implements android.view.View.OnClickListener {
    final HomeActivity homeActivity;

    NoOpClickListener(HomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
