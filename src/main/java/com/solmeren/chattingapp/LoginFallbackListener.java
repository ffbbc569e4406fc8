package com.solmeren.chattingapp;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Shows the no-email dialog whether the task succeeded or failed.
 */
class LoginFallbackListener implements OnCompleteListener<Void> {
	final LoginCompleteListener parent;

	LoginFallbackListener(LoginCompleteListener completeListener) {
		parent = completeListener;
	}

	@Override
	public void onComplete(Task<Void> task) {
		parent.activity.showNoEmailDialog();
	}
}
