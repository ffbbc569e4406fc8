package com.solmeren.chattingapp;

import android.view.KeyEvent;
import android.view.View;

class BackspaceClickListener implements github.ankushsachdeva.emojicon.q {
    final GroupChatActivity chatActivity;

    BackspaceClickListener(GroupChatActivity activity) {
        chatActivity = activity;
    }

    @Override
    public void a(View view) {
        // Sends one key event to chatText with action 0 (ACTION_DOWN) and code 67 (KEYCODE_DEL),
        // deleting as Backspace would.
        KeyEvent keyevent = new KeyEvent(0L, 0L, 0, 67, 0, 0, 0, 0, 6);
        chatActivity.chatText.dispatchKeyEvent(keyevent);
    }
}
