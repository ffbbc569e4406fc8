/*
 * When the group chat's emoji popup closes, sets the anchor button back to the emoticon image
 * through the activity's setImageResourceTo.
 */
package com.solmeren.chattingapp;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.shongi.chat.R;

class EmojiPopupDismissListener implements PopupWindow.OnDismissListener {
    final GroupChatActivity activity;
    final ImageView anchorView;

    EmojiPopupDismissListener(GroupChatActivity groupChatActivity, ImageView imageView) {
        this.activity = groupChatActivity;
        this.anchorView = imageView;
    }

    public void onDismiss() {
        this.activity.setImageResourceTo(this.anchorView, R.drawable.chatting_emoticon);
    }
}
