/*
 * Picasso callback for a chat-list avatar loaded from a URL cached per user id. Success and
 * failure both show the avatar and hide that row's progress bar.
 */
package com.solmeren.adapter;

import android.view.View;

import com.squareup.picasso.Callback;

class ChatImageCallback implements Callback {
    final ChatListAdapter owner;
    final ChatViewHolder holder;

    ChatImageCallback(ChatListAdapter owner, ChatViewHolder ch) {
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
        // On failure the request's error drawable is in the avatar, so it is shown just as on
        // success.
        holder.avatar.setVisibility(View.VISIBLE);
        holder.progress.setVisibility(View.GONE);
    }
}
