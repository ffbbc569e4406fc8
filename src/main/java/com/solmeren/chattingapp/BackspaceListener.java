/*
 * Turns the emoji popup's backspace button into a delete key press on the chat input field.
 */
package com.solmeren.chattingapp;

import android.view.KeyEvent;
import android.view.View;

import github.ankushsachdeva.emojicon.EmojiconsPopup;

class BackspaceListener implements EmojiconsPopup.OnEmojiconBackspaceClickedListener {
	final ChatActivity activity;
	
	BackspaceListener(ChatActivity a) {
		activity = a;
	}

	@Override
	public void onEmojiconBackspaceClicked(View view) {
		// Action 0 is a key-down, and only this one event is sent, with no matching key-up.
		KeyEvent event = new KeyEvent(0, 0, 0,
				KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
				KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
		activity.chatInput.dispatchKeyEvent(event);
	}
}
