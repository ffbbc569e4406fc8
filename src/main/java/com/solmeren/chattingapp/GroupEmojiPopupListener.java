/*
 * When the soft keyboard closes, closes the group chat's emoji popup if it is showing; opening the
 * keyboard does nothing.
 */
package com.solmeren.chattingapp;

import github.ankushsachdeva.emojicon.EmojiconsPopup;

class GroupEmojiPopupListener implements EmojiconsPopup.OnSoftKeyboardOpenCloseListener {
    final GroupChatActivity activity;
    final EmojiconsPopup popup;

    GroupEmojiPopupListener(GroupChatActivity groupChatActivity, EmojiconsPopup popupWindow) {
        this.activity = groupChatActivity;
        this.popup = popupWindow;
    }

    @Override
    public void onKeyboardClose() {
        // The isShowing check means dismiss is called only on a popup that is on screen.
        if (this.popup.isShowing()) {
            this.popup.dismiss();
        }
    }

    @Override
    public void onKeyboardOpen(int height) {
    }
}
