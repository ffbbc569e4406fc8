/*
 * Click handler that closes the rooms screen by finishing its activity.
 */
package com.solmeren.chattingapp;

import android.view.View;

class RoomsCloseListener implements android.view.View.OnClickListener {
	final ShowRoomsActivity activity;
	
	RoomsCloseListener(ShowRoomsActivity stra) {
		activity = stra;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
