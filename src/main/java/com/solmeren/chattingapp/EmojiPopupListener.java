package com.solmeren.chattingapp;

/**
 * Dismisses the popup, but only while it is showing.
 */
class EmojiPopupListener implements github.ankushsachdeva.emojicon.r {
    final ChatActivity activity;
    final github.ankushsachdeva.emojicon.l popup;

    EmojiPopupListener(ChatActivity activity, github.ankushsachdeva.emojicon.l popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void a(int i) {

    }

    @Override
    public void a() {
        if (popup.isShowing()) {
            popup.dismiss();
        }

    }
}
