/*
 * Posted by SavePhotoRunnable once the photo is saved; starts a new UploadFileTask for the same
 * ChatActivity.
 */
package com.solmeren.chattingapp;

class SendPhotoRunnable implements Runnable {

    final SavePhotoRunnable saver;

    SendPhotoRunnable(SavePhotoRunnable saver) {
        this.saver = saver;
    }

    @Override
    public void run() {
        new UploadFileTask(saver.activity).execute();
    }
}
