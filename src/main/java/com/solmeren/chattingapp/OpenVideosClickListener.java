/*
 * Starts VideoActivity from the HomeActivity given at construction whenever the view it is set on
 * is clicked; the clicked view is ignored.
 */
package com.solmeren.chattingapp;

import android.content.Intent;
import android.view.View;

class OpenVideosClickListener implements android.view.View.OnClickListener {
    final HomeActivity homeActivity;

    OpenVideosClickListener(HomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(homeActivity, VideoActivity.class);
        homeActivity.startActivity(intent);
    }
}
