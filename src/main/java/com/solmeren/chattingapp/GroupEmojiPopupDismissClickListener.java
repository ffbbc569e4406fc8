/*
 * Closes the group chat's emoji popup when the view it is attached to is clicked. The isShowing
 * check makes a click on an already hidden popup do nothing.
 */
package com.solmeren.chattingapp;

import android.view.View;

import github.ankushsachdeva.emojicon.EmojiconsPopup;

class GroupEmojiPopupDismissClickListener implements View.OnClickListener {
    final GroupChatActivity chatActivity;
    final EmojiconsPopup emojiPopup;

    GroupEmojiPopupDismissClickListener(GroupChatActivity activity, EmojiconsPopup popup) {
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
