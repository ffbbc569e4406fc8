package com.solmeren.adapter;

import com.squareup.picasso.m;

/**
 * Both methods are empty, so avatar loads trigger no further action.
 */
class MessageAvatarCallback implements m {

	final ChatMessageAdapter adapter;

	MessageAvatarCallback(ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void a() {

	}

	@Override
	public void b() {

	}

}
