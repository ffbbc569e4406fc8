package com.solmeren.chattingapp;

/**
 * Bound to one popup, which it closes on demand.
 */
class EmojiPopupListener2 implements github.ankushsachdeva.emojicon.r {
    final GroupChatActivity activity;
    final github.ankushsachdeva.emojicon.l popup;

    EmojiPopupListener2(GroupChatActivity groupChatActivity, github.ankushsachdeva.emojicon.l popupWindow) {
        this.activity = groupChatActivity;
        this.popup = popupWindow;
    }

    @Override
    public void a() {
        // The isShowing check makes repeated calls harmless.
        if (this.popup.isShowing()) {
            this.popup.dismiss();
        }
    }

    @Override
    public void a(int height) {
    }
}
