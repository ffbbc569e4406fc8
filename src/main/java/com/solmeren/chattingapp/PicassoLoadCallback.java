package com.solmeren.chattingapp;

import android.view.View;

import com.squareup.picasso.m;

/**
 * a() shows the icon and hides the progress view. b() leaves both views as they are.
 */
class PicassoLoadCallback implements m {

    final ChatActivity activity;

    PicassoLoadCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.actionBarIcon.setVisibility(View.VISIBLE);
        activity.actionBarProgress.setVisibility(View.GONE);
    }

    @Override
    public void b() {
    }
}
