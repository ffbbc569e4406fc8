/*
 * When the emoticon popup window closes, the activity's setIcon resets the anchor image view to
 * the chatting_emoticon drawable.
 */
package com.solmeren.chattingapp;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.shongi.chat.R;

class EmoticonDismissListener implements PopupWindow.OnDismissListener {
    final ChatActivity activity;
    final ImageView anchorView;

    EmoticonDismissListener(ChatActivity activity, ImageView anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
    }

    @Override
    public void onDismiss() {
        activity.setIcon(anchorView, R.drawable.chatting_emoticon);
    }
}
