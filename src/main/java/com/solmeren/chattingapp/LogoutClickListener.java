/*
 * Logs the user out from settings. When online it signals unavailable presence, disconnects XMPP,
 * stops the background service and logs out of Facebook. It then wipes both preference stores and
 * restarts at the login screen in a fresh task.
 */
package com.solmeren.chattingapp;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solmeren.dialog.DialogUtils;
import com.solmeren.service.BackGroundService;
import com.solmeren.utils.ComplexPreferences;

import org.jivesoftware.smack.packet.Presence;

class LogoutClickListener implements android.view.View.OnClickListener {
	final SettingsActivity activity;
	
	LogoutClickListener(SettingsActivity a) {
		activity = a;
	}

	@Override
	public void onClick(final View v) {
		// Offline, nothing is cleared and only a toast is shown.
		if (DialogUtils.isNetworkConnected(activity)) {
			ComplexPreferences cp = ComplexPreferences
					.getComplexPreferences(activity, AppConstants.userInfoPreferenceName,
							Context.MODE_PRIVATE);

			// Any error while going offline is ignored so the rest of the logout still runs.
			try {
				if (activity.backgroundService != null
						&& activity.backgroundService.getConnection() != null) {
					final Presence presence = new Presence(
							Presence.Type.unavailable);
					activity.backgroundService.getConnection().sendPacket(
							presence);
					activity.backgroundService.getConnection().disconnect();
				}
			} catch (Exception e) {
			}

			activity.stopService(new Intent(activity, BackGroundService.class));

			com.facebook.login.LoginManager.getInstance().logOut();

			// Each store is committed right after clearing.
			cp.clear();
			cp.commit();

			ComplexPreferences cp2 = ComplexPreferences
					.getComplexPreferences(activity, AppConstants.loginPreferenceName,
							Context.MODE_PRIVATE);

			cp2.clear();
			cp2.commit();

			Intent intent = new Intent(activity,
					LoginActivity.class);
			// CLEAR_TASK with NEW_TASK removes all earlier screens from the back stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			activity.finish();
		} else {
			DialogUtils.showToast(activity, "No internet Connected");
		}
	}
}
