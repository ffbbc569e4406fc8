/*
 * Toggles the emoji popup for the group chat's text field. When the popup is hidden, it is shown
 * at once if the keyboard is already open. Otherwise it is queued with showAtBottomPending while
 * the soft keyboard is requested. In both cases the toggle icon switches to the keyboard drawable.
 * When the popup is showing, a tap only dismisses it, and this method does not set the icon back.
 */
package com.solmeren.chattingapp;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.shongi.chat.R;

import github.ankushsachdeva.emojicon.EmojiconsPopup;

class EmojiToggleClickListener implements android.view.View.OnClickListener {
    final GroupChatActivity chatActivity;
    final EmojiconsPopup emojiPopup;
    final ImageView emojiToggleIcon;

    EmojiToggleClickListener(GroupChatActivity activity, EmojiconsPopup popup,
                             ImageView imageview) {
        chatActivity = activity;
        emojiPopup = popup;
        emojiToggleIcon = imageview;
    }

    @Override
    public void onClick(View view) {
        if (!emojiPopup.isShowing()) {
            if (emojiPopup.isKeyBoardOpen()) {
                emojiPopup.showAtBottom();
            } else {
                // chatText must be focusable and focused before showSoftInput, which only shows
                // the keyboard for a focused view.
                chatActivity.chatText.setFocusableInTouchMode(true);
                chatActivity.chatText.requestFocus();
                // The popup is queued rather than shown here because the keyboard is not open yet
                // at this point.
                emojiPopup.showAtBottomPending();
                ((InputMethodManager) chatActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(chatActivity.chatText, InputMethodManager.SHOW_IMPLICIT);
            }
            // This runs in both opening branches, after the popup has been shown or queued.
            chatActivity.setImageResourceTo(emojiToggleIcon, R.drawable.ic_action_keyboard);
        } else {
            emojiPopup.dismiss();
        }
    }
}
