/*
 * Posted by HostedRoomsLoader on success: it closes the progress dialog and adds the loaded rooms
 * to the list adapter.
 */
package com.solmeren.chattingapp;

class RoomsLoadSuccess implements Runnable {
	final HostedRoomsLoader loader;

	RoomsLoadSuccess(HostedRoomsLoader hrl) {
		loader = hrl;
	}

	@Override
	public void run() {
		try {
			loader.activity.progressDialog.dismiss();
		} catch (Exception e) {
		}
		loader.activity.adapter.addAll(ShowRoomsActivity.rooms);
	}
}
