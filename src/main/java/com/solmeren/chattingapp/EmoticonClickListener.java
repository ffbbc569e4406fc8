/*
 * Toggles the emoji popup from an icon in ChatActivity. Opening switches the icon to the keyboard
 * drawable, and a tap while the popup is showing dismisses it.
 */
package com.solmeren.chattingapp;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.shongi.chat.R;

import github.ankushsachdeva.emojicon.EmojiconsPopup;

class EmoticonClickListener implements View.OnClickListener {

    final EmojiconsPopup emojiPopup;
    final ChatActivity chatActivity;
    final ImageView iconView;

    EmoticonClickListener(ChatActivity chatActivity, EmojiconsPopup emojiPopup, ImageView iconView) {
        this.chatActivity = chatActivity;
        this.emojiPopup = emojiPopup;
        this.iconView = iconView;
    }

    @Override
    public void onClick(View v) {
        // While hidden, the popup opens one of two ways depending on isKeyBoardOpen(). The second way also
        // focuses chatInput and asks for the soft keyboard.
        if (!emojiPopup.isShowing()) {
            if (emojiPopup.isKeyBoardOpen()) {
                emojiPopup.showAtBottom();
            } else {
                chatActivity.chatInput.setFocusableInTouchMode(true);
                chatActivity.chatInput.requestFocus();
                // chatInput was made focusable in touch mode and focused just above, so
                // showSoftInput has a focused view to attach the keyboard to.
                emojiPopup.showAtBottomPending();
                InputMethodManager inputMgr = (InputMethodManager) chatActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.showSoftInput(chatActivity.chatInput, InputMethodManager.SHOW_IMPLICIT);
            }
            chatActivity.setIcon(iconView, R.drawable.ic_action_keyboard);
        } else {
            // Only the popup is dismissed; this branch does not change the keyboard icon set when
            // the popup opened.
            emojiPopup.dismiss();
        }
    }
}
