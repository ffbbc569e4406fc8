/*
 * Caches a chat row's child views, found once at inflation and reused when the row is recycled.
 * owner is the adapter that made it.
 */
package com.solmeren.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ChatViewHolder {
    ImageView avatar;
    TextView title;
    TextView desc;
    TextView time;
    TextView counter;
    ImageView onlineIcon;
    ProgressBar progress;
    final ChatListAdapter owner;

    ChatViewHolder(ChatListAdapter owner) {
        this.owner = owner;
    }
}
