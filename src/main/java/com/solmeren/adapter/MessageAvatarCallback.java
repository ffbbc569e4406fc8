/*
 * Picasso callback given to cached-avatar loads in ChatMessageAdapter; both its success and error
 * bodies are empty.
 */
package com.solmeren.adapter;

import com.squareup.picasso.Callback;

class MessageAvatarCallback implements Callback {

	final ChatMessageAdapter adapter;

	MessageAvatarCallback(ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onSuccess() {

	}

	@Override
	public void onError() {

	}

}
