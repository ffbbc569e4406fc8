/*
 * Dialog button that dismisses the dialog and then finishes the user profile screen.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;

class ProfileExitDialogListener implements DialogInterface.OnClickListener {
	final ShowUserProfileActivity activity;
	
	ProfileExitDialogListener(ShowUserProfileActivity sra) {
		activity = sra;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
