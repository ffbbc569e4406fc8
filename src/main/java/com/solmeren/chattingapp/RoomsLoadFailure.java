/*
 * Posted by HostedRoomsLoader on failure: it closes the progress dialog and shows the load error.
 */
package com.solmeren.chattingapp;

class RoomsLoadFailure implements Runnable {
	final HostedRoomsLoader loader;

	RoomsLoadFailure(HostedRoomsLoader hoomsLoader) {
		loader = hoomsLoader;
	}

	@Override
	public void run() {
		try {
			// Any error from dismissing is ignored so the error message still shows.
			loader.activity.progressDialog.dismiss();
		} catch (Exception e) {
		}
		loader.activity.showLoadError();
	}
}
