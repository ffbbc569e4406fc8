package com.solmeren.chattingapp;

import android.view.View;

class PicassoCloseListener implements com.squareup.picasso.m {
    final HomeActivity homeActivity;

    PicassoCloseListener(HomeActivity activity) {
        homeActivity = activity;
    }

    /**
     * Reveals the search image and hides the center progress bar. b() leaves both views as they
     * are.
     */
    @Override
    public void a() {
        homeActivity.searchImage.setVisibility(View.VISIBLE);
        homeActivity.centerProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void b() {
    }
}
