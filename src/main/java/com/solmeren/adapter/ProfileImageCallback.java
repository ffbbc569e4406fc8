/*
 * Picasso callback for an avatar loaded from a thread's own picture URL. Success and failure both
 * show the avatar and hide the row's spinner.
 */
package com.solmeren.adapter;

import android.view.View;

import com.squareup.picasso.Callback;

class ProfileImageCallback implements Callback {
    final ChatListAdapter owner;
    final ChatViewHolder holder;

    ProfileImageCallback(ChatListAdapter owner, ChatViewHolder ch) {
        this.owner = owner;
        this.holder = ch;
    }

    @Override
    public void onSuccess() {
        holder.avatar.setVisibility(View.VISIBLE);
        holder.progress.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        // The request's error drawable is already in the avatar, so failure is shown like success.
        holder.avatar.setVisibility(View.VISIBLE);
        holder.progress.setVisibility(View.GONE);
    }
}
