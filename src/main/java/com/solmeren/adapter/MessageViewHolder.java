/*
 * Caches the views of one chat row, looked up once at inflation, for both the bubble layout and
 * the system-message line.
 */
package com.solmeren.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class MessageViewHolder {
    final ChatMessageAdapter adapter;

    MessageViewHolder(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    TextView messageView;
	LinearLayout messageContainer;
	LinearLayout parentLayout;
	TextView nameView;
	TextView timeView;
	ImageView deliveryCheck;
	ImageView iconView;
	TextView adminMessageView;
}
