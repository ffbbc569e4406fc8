/*
 * Click handler for settings whose onClick does nothing.
 */
package com.solmeren.chattingapp;

import android.view.View;

class SettingsNoOpClickListener implements android.view.View.OnClickListener {
	final SettingsActivity activity;
	
	SettingsNoOpClickListener(SettingsActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {

	}
}
