package com.solmeren.chattingapp;

import android.view.View;

/**
 * Closes the emoji popup on click; a click while it is already closed does nothing.
 */
class EmojiPopupDismissListener2 implements View.OnClickListener {
    final GroupChatActivity chatActivity;
    final github.ankushsachdeva.emojicon.l emojiPopup;

    EmojiPopupDismissListener2(GroupChatActivity activity, github.ankushsachdeva.emojicon.l popup) {
        chatActivity = activity;
        emojiPopup = popup;
    }

    @Override
    public void onClick(View view) {
        if (emojiPopup.isShowing()) {
            emojiPopup.dismiss();
        }
    }
}
