/*
 * Runs on the activity handler after SavePhotoRunnable throws and shows a long toast saying the
 * photo could not be sent.
 */
package com.solmeren.chattingapp;

import android.widget.Toast;

class SendPhotoFailedRunnable implements Runnable {

    final SavePhotoRunnable saver;

    SendPhotoFailedRunnable(SavePhotoRunnable saver) {
        this.saver = saver;
    }

    @Override
    public void run() {
        Toast.makeText(saver.activity, "Unable to send photo", Toast.LENGTH_LONG).show();
    }
}
