/*
 * RecyclerView adapter over parallel lists indexed by position: titles, ids and thumbnail URLs.
 * The count comes from titles, so thumbUrls must be at least as long. Creating a row inflates
 * item_video into a VideoViewHolder. Binding loads the thumbnail, sets the title and attaches a
 * click listener to the card.
 */
package com.solmeren.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.shongi.chat.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter {
    private ArrayList<String> titles;
    ArrayList<String> ids;
    private ArrayList<String> thumbUrls;
    Context context;

    public VideoListAdapter(ArrayList<String> titles, ArrayList<String> ids, ArrayList<String>
            thumbUrls,Context context) {
        this.titles = titles;
        this.ids = ids;
        this.thumbUrls = thumbUrls;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A position past the end of thumbUrls would throw in bindHolder.
        return titles.size();
    }

    public VideoViewHolder inflateHolder(ViewGroup viewGroup, int i) {
        // Not attached here, as RecyclerView attaches item views itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video,
                viewGroup, false);
        return new VideoViewHolder(this,v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((VideoViewHolder) holder,i);
    }

    public void bindHolder(VideoViewHolder holder, int i) {
        Picasso.with(context).load(thumbUrls.get(i)).into(holder.thumb);
        holder.title.setText(titles.get(i));
        // The card's tag carries this bind's position, and each bind sets a new listener.
        holder.card.setTag(i);
        holder.card.setOnClickListener(new VideoClickListener(this));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup,i);
    }
}
