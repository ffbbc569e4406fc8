/*
 * Loads one sender–receiver conversation into the activity's messages field, creating the shared
 * chat store if none exists yet, then posts ShowChatMessagesTask to the activity's handler to
 * display it.
 */
package com.solmeren.chattingapp;

import com.solmeren.chatdb.OpenfireChatDb;

class LoadChatMessagesTask implements Runnable {
	final ChatActivity activity;
	final String senderId, receiverId;

	LoadChatMessagesTask(ChatActivity activity, String senderId, String receiverID) {
		this.activity = activity;
		this.senderId = senderId;
		this.receiverId = receiverID;
	}

	@Override
	public void run() {
		if (AppConstants.chatStore == null) {
			AppConstants.chatStore = new OpenfireChatDb(activity);
		}
		activity.messages = AppConstants.chatStore.getConversation(senderId, receiverId, true);
		activity.handler.post(new ShowChatMessagesTask(this));
	}
}
