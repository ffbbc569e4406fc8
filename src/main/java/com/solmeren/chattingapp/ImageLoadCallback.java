/*
 * Finishes an image load on the home screen by showing the image view and hiding its progress bar.
 */
package com.solmeren.chattingapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

class ImageLoadCallback implements com.squareup.picasso.Callback {
    final HomeActivity homeActivity;
    final ImageView imageView;
    final ProgressBar progressBar;

    ImageLoadCallback(HomeActivity activity, ImageView imageview,
                      ProgressBar progressbar) {
        homeActivity = activity;
        imageView = imageview;
        progressBar = progressbar;
    }

    @Override
    public void onSuccess() {
        imageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        // Failure is handled exactly like success, so the progress bar is hidden and the image
        // view shown whichever way the load ends.
        imageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
}
