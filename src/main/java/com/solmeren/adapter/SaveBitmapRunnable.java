/*
 * Run on a thread of its own by ImageDownloadCallback. It compresses the bitmap at JPEG quality 80
 * into a file named by the current milliseconds plus "_.jpg". Only after the stream closes does it
 * record the absolute path in UserSession under the photo URL, where MessageAdapter looks for it.
 */
package com.solmeren.adapter;

import android.graphics.Bitmap;
import android.os.Environment;

import com.solmeren.utils.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the bitmap as a JPEG under Shongi/Receive on external storage.
 */
class SaveBitmapRunnable implements Runnable {
    final ImageDownloadCallback holder;
    final Bitmap bitmap;

    SaveBitmapRunnable(ImageDownloadCallback holder, Bitmap bitmap) {
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Shongi/Receive/" + System.currentTimeMillis() + "_.jpg");
        try {
            // createNewFile does not create parent folders, so a missing Receive folder throws
            // IOException and no path is recorded.
            file.createNewFile();
            try (FileOutputStream ostream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                ostream.flush();
            }
            UserSession.getInstance(holder.owner.context).putFileString(holder.url,file.getAbsolutePath());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
