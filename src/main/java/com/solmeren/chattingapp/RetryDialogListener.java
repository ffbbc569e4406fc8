/*
 * Retry button that dismisses the dialog and asks the rooms screen to load its rooms again.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {
	final ShowRoomsActivity activity;

	RetryDialogListener(ShowRoomsActivity sra) {
		activity = sra;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.loadRooms();
	}
}
