/*
 * Picasso callback for one pager page. It holds that page's own image and spinner views, passed in
 * by ImagePagerAdapter when the load starts.
 */
package com.solmeren.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

class PagerImageCallback implements Callback {
    final ImagePagerAdapter owner;
    final ImageView image;
    final ProgressBar progress;

    PagerImageCallback(ImagePagerAdapter owner, ImageView image, ProgressBar progress) {
        this.owner = owner;
        this.image = image;
        this.progress = progress;
    }

    @Override
    public void onSuccess() {
        // Shows the image and hides the spinner. onError() changes neither view.
        image.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onError() {

    }
}
