/*
 * Hands the bound background service to ShowRoomsActivity, then has it load the rooms; on
 * disconnect the activity's service reference goes back to null.
 */
package com.solmeren.chattingapp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.solmeren.service.ServiceBinder;

class RoomsServiceConnection implements ServiceConnection {
	final ShowRoomsActivity activity;

	RoomsServiceConnection(ShowRoomsActivity sra) {
		activity = sra;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		activity.backgroundService = ((ServiceBinder) binder).getService();
			// Runs after the field is set, so the activity already holds the service here.
			activity.loadRooms();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.backgroundService = null;
	}
}
