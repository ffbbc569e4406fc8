/*
 * Dismisses the emoji popup when the soft keyboard closes, if the popup is showing, so it does not
 * stay on screen after the keyboard is gone. Opening the keyboard changes nothing.
 */
package com.solmeren.chattingapp;

import github.ankushsachdeva.emojicon.EmojiconsPopup;

class EmojiPopupListener implements EmojiconsPopup.OnSoftKeyboardOpenCloseListener {
    final ChatActivity activity;
    final EmojiconsPopup popup;

    EmojiPopupListener(ChatActivity activity, EmojiconsPopup popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onKeyboardOpen(int i) {

    }

    @Override
    public void onKeyboardClose() {
        if (popup.isShowing()) {
            popup.dismiss();
        }

    }
}
