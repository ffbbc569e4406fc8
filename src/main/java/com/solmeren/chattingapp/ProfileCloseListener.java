/*
 * Click handler that closes the user profile screen by finishing its activity.
 */
package com.solmeren.chattingapp;

import android.view.View;

class ProfileCloseListener implements android.view.View.OnClickListener {
	final ShowUserProfileActivity activity;
	
	ProfileCloseListener(ShowUserProfileActivity sra) {
		activity = sra;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
