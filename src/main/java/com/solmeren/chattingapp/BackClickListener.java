/*
 * Click handler that closes the chat list screen by finishing the activity it was given.
 */
package com.solmeren.chattingapp;

import android.view.View;

class BackClickListener implements android.view.View.OnClickListener {
	final MyChatListyActivity activity;
	
	BackClickListener(MyChatListyActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
