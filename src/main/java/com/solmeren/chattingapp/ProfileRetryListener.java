/*
 * Retry button that dismisses the dialog and starts the profile load again.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;

class ProfileRetryListener implements DialogInterface.OnClickListener {
	final ShowUserProfileActivity activity;
	
	ProfileRetryListener(ShowUserProfileActivity sra) {
		activity = sra;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// A new task is made each time because an AsyncTask can run only once.
		new UserProfileLoadTask(activity).execute(new String[0]);
	}
	
}
