/*
 * Closes the given emoji popup when the view is clicked; a click while the popup is hidden does
 * nothing.
 */
package com.solmeren.chattingapp;

import android.view.View;

import github.ankushsachdeva.emojicon.EmojiconsPopup;

class EmojiPopupDismissClickListener implements View.OnClickListener {
    final ChatActivity activity;
    final EmojiconsPopup popup;

    EmojiPopupDismissClickListener(ChatActivity activity, EmojiconsPopup popup) {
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
