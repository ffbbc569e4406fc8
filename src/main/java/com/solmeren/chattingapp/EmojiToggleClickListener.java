package com.solmeren.chattingapp;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.shongi.chat.R;

class EmojiToggleClickListener implements android.view.View.OnClickListener {
    final GroupChatActivity chatActivity;
    final github.ankushsachdeva.emojicon.l emojiPopup;
    final ImageView emojiToggleIcon;

    EmojiToggleClickListener(GroupChatActivity activity, github.ankushsachdeva.emojicon.l popup,
                             ImageView imageview) {
        chatActivity = activity;
        emojiPopup = popup;
        emojiToggleIcon = imageview;
    }

    @Override
    public void onClick(View view) {
        // When the popup is hidden, the icon always switches to the keyboard drawable, whichever
        // branch ran.
        if (!emojiPopup.isShowing()) {
            if (emojiPopup.c()) {
                emojiPopup.a();
            } else {
                // chatText must be focusable and focused before showSoftInput, which only shows
                // the keyboard for a focused view. Flag 1 is SHOW_IMPLICIT.
                chatActivity.chatText.setFocusableInTouchMode(true);
                chatActivity.chatText.requestFocus();
                emojiPopup.b();
                ((InputMethodManager) chatActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(chatActivity.chatText, 1);
            }
            chatActivity.setImageResourceTo(emojiToggleIcon, R.drawable.ic_action_keyboard);
        } else {
            // The icon is left unchanged when the popup is dismissed here.
            emojiPopup.dismiss();
        }
    }
}
