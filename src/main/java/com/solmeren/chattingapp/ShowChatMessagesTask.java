/*
 * Displays messages already loaded by a LoadChatMessagesTask: closes the wait dialog, binds a new
 * MessageAdapter over those messages to the chat list, and keeps the list scrolled to its end.
 */
package com.solmeren.chattingapp;

import android.widget.AbsListView;

import com.solmeren.adapter.MessageAdapter;
import com.shongi.chat.R;

class ShowChatMessagesTask implements Runnable {
	final LoadChatMessagesTask loader;

	ShowChatMessagesTask(LoadChatMessagesTask loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.activity.waitDialog.dismiss();
		loader.activity.messageAdapter = new MessageAdapter(loader.activity, loader.activity.messages,
				R.layout.chatting_single_message_left);
		loader.activity.chatListView.setAdapter(loader.activity.messageAdapter);
		loader.activity.chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		// Selects index size() - 1; for example, 12 messages select row 11, the last one.
		loader.activity.chatListView.setSelection(loader.activity.messages.size() - 1);
	}
}
