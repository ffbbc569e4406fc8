/*
 * Click listener that finishes VideoActivity, closing the video screen from the view it is set on.
 */
package com.solmeren.chattingapp;

import android.view.View;

class VideoCloseClickListener implements View.OnClickListener {

    final VideoActivity activity;

    VideoCloseClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
