/*
 * Holds one video row's card, thumbnail and title, looked up once from the item view when the
 * holder is built. owner is the adapter that created it.
 */
package com.solmeren.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.shongi.chat.R;

public class VideoViewHolder extends RecyclerView.ViewHolder {
    final VideoListAdapter owner;
    public ImageView thumb;
    public CardView card;
    public TextView title;

    public VideoViewHolder(VideoListAdapter videoListAdapter,View view) {

        super(view);
        this.owner=videoListAdapter;
        // These ids must exist in item_video, or the fields stay null and binding fails.
        card = (CardView) view.findViewById(R.id.cv);
        thumb = (ImageView) view.findViewById(R.id.iv_thumb);
        title = (TextView) view.findViewById(R.id.tv_title);
    }
}
