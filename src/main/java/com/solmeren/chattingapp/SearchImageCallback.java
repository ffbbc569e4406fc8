package com.solmeren.chattingapp;

import android.view.View;

class SearchImageCallback implements com.squareup.picasso.Callback {
    final HomeActivity homeActivity;

    SearchImageCallback(HomeActivity activity) {
        homeActivity = activity;
    }

    /**
     * Reveals the search image and hides the center progress bar. onError() leaves both views as they
     * are.
     */
    @Override
    public void onSuccess() {
        homeActivity.searchImage.setVisibility(View.VISIBLE);
        homeActivity.centerProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
    }
}
