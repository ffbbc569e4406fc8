package com.solmeren.chattingapp;

import android.view.View;

/**
 * Dismisses the popup on click, and only while it is showing.
 */
class EmojiPopupDismissClickListener implements View.OnClickListener {
    final ChatActivity activity;
    final github.ankushsachdeva.emojicon.l popup;

    EmojiPopupDismissClickListener(ChatActivity activity, github.ankushsachdeva.emojicon.l popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
