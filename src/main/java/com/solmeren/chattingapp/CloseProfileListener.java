/*
 * Click handler that closes the public profile screen by finishing its activity.
 */
package com.solmeren.chattingapp;

import android.view.View;

class CloseProfileListener implements android.view.View.OnClickListener {
	final PublicProfileActivity activity;
	
	CloseProfileListener(PublicProfileActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
