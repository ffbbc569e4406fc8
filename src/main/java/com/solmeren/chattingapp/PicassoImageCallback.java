package com.solmeren.chattingapp;

import android.view.View;

import com.shongi.chat.R;
import com.squareup.picasso.Callback;

/**
 * Picasso callback for the action-bar icon. Both methods show the icon and hide the progress view,
 * and onError() also sets the splash logo.
 */
class PicassoImageCallback implements Callback {

    final ChatActivity activity;

    PicassoImageCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.actionBarIcon.setVisibility(View.VISIBLE);
        activity.actionBarProgress.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        activity.actionBarIcon.setVisibility(View.VISIBLE);
        activity.actionBarProgress.setVisibility(View.GONE);
        activity.actionBarIcon.setImageDrawable(activity.getDrawable(R.drawable.splashscreen_logo));
    }
}
