/*
 * Hands its results to ChatActivity fields: photoFile and imageBuffer are replaced on each run.
 * Every outcome goes through activity.handler: an upload, a no-internet alert or a failure toast.
 */
package com.solmeren.chattingapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.solmeren.dialog.DialogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Copies a picked image into a temporary JPEG under Shongi/Sent on external storage, then posts
 * the upload to the handler.
 */
class SavePhotoRunnable implements Runnable {

    final Intent intent;
    final ChatActivity activity;

    SavePhotoRunnable(ChatActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        try {
            // Name is own id + "_" + peerId + millis + "temp.jpg". Ids 12 and 34 at 5000 ms give
            // "12_345000temp.jpg".
            activity.photoFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Shongi/Sent/", activity.getMyUserId() + "_" + activity.peerId + System.currentTimeMillis() + "temp.jpg");
            // createNewFile throws IOException when the Shongi/Sent directory does not exist, and
            // the catch then posts the failure toast.
            activity.photoFile.createNewFile();
            activity.imageBuffer = new ByteArrayOutputStream();
            Bitmap thumb = android.provider.MediaStore.Images.Media.getBitmap(activity.getApplicationContext().getContentResolver(), intent.getData());
            // The image is encoded as JPEG at quality 90 into the in-memory buffer first, and
            // those same bytes are then written to photoFile.
            thumb.compress(Bitmap.CompressFormat.JPEG, 90, activity.imageBuffer);
            // try-with-resources closes the stream even when write or flush throws.
            try (FileOutputStream stream = new FileOutputStream(activity.photoFile)) {
                stream.write(activity.imageBuffer.toByteArray());
                stream.flush();
            }
            // The network check comes after the file is written, so the saved file stays on
            // storage even when no upload starts.
            if (!DialogUtils.isNetworkConnected(activity)) {
                activity.handler.post(() -> DialogUtils.showAlertDialog(activity, "Error", "No working internet connection found", false));
            } else {
                activity.handler.post(new SendPhotoRunnable(this));
            }
        } catch (Exception e) {
            activity.handler.post(new SendPhotoFailedRunnable(this));
            e.printStackTrace();
        }
    }
}
