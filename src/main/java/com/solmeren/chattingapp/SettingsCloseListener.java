/*
 * Click handler that closes the settings screen by finishing its activity.
 */
package com.solmeren.chattingapp;

import android.view.View;

class SettingsCloseListener implements android.view.View.OnClickListener {
	final SettingsActivity activity;

	SettingsCloseListener(SettingsActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
