package com.solmeren.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the tapped video. The card's tag holds its position, which indexes the video ids.
 */
class VideoClickListener implements View.OnClickListener {
    final VideoListAdapter owner;

    VideoClickListener(VideoListAdapter videoListAdapter) {
        this.owner = videoListAdapter;
    }

    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag();
        String url = "https://www.youtube.com/watch?v=" + owner.ids.get(position);
        owner.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
