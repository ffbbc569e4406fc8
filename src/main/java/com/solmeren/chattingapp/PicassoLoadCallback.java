package com.solmeren.chattingapp;

import android.view.View;

import com.squareup.picasso.Callback;

/**
 * onSuccess() shows the icon and hides the progress view. onError() leaves both views as they are.
 */
class PicassoLoadCallback implements Callback {

    final ChatActivity activity;

    PicassoLoadCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.actionBarIcon.setVisibility(View.VISIBLE);
        activity.actionBarProgress.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
    }
}
