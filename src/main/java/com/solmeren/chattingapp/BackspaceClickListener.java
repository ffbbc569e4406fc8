/*
 * Turns the emoji popup's backspace button into a delete keystroke on the group chat's text field.
 */
package com.solmeren.chattingapp;

import android.view.KeyEvent;
import android.view.View;

import github.ankushsachdeva.emojicon.EmojiconsPopup;

class BackspaceClickListener implements EmojiconsPopup.OnEmojiconBackspaceClickedListener {
    final GroupChatActivity chatActivity;

    BackspaceClickListener(GroupChatActivity activity) {
        chatActivity = activity;
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        // Sends one key event to chatText, deleting as Backspace would.
        KeyEvent keyevent = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        // Only an ACTION_DOWN event is dispatched and no matching ACTION_UP follows, so each press
        // gives exactly one delete.
        chatActivity.chatText.dispatchKeyEvent(keyevent);
    }
}
