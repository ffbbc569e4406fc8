package com.solmeren.chattingapp;

import android.view.View;

import com.shongi.chat.R;
import com.squareup.picasso.m;

/**
 * Picasso callback for the action-bar icon. Both methods show the icon and hide the progress view,
 * and b() also sets the splash logo.
 */
class PicassoImageCallback implements m {

    final ChatActivity activity;

    PicassoImageCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.actionBarIcon.setVisibility(View.VISIBLE);
        activity.actionBarProgress.setVisibility(View.GONE);
    }

    @Override
    public void b() {
        activity.actionBarIcon.setVisibility(View.VISIBLE);
        activity.actionBarProgress.setVisibility(View.GONE);
        activity.actionBarIcon.setImageDrawable(activity.getDrawable(R.drawable.splashscreen_logo));
    }
}
