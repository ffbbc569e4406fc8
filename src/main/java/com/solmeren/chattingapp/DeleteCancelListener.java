/*
 * Cancel button of the delete dialog: it closes the dialog and ends the action mode, leaving every
 * conversation in place.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;
import android.view.ActionMode;

class DeleteCancelListener implements DialogInterface.OnClickListener {
	final ActionMode mode;
	final MyChatListyActivity activity;

	DeleteCancelListener(MyChatListyActivity a, ActionMode am) {
		activity = a;
		mode = am;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		mode.finish();
	}
}
