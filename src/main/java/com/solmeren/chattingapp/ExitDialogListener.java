/*
 * Dialog button handler that dismisses the dialog first and then finishes the rooms screen behind
 * it.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
	final ShowRoomsActivity activity;

	ExitDialogListener(ShowRoomsActivity sra) {
		activity = sra;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
