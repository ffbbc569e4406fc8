/*
 * Picasso Target for one chat photo URL. When the bitmap arrives, ShowBitmapRunnable puts it on
 * screen on the UI thread. SaveBitmapRunnable writes it to a file on a new thread and records the
 * path under url, and MessageAdapter checks that path on later binds.
 */
package com.solmeren.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class ImageDownloadCallback implements Target {
    final MessageAdapter owner;
    final String url;

    ImageDownloadCallback(MessageAdapter owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        // The cast below requires the adapter's context to be an Activity.
        Runnable showImage = new ShowBitmapRunnable(this, bitmap);
        ((Activity) owner.context).runOnUiThread(showImage);
        Runnable saveImage = new SaveBitmapRunnable(this,bitmap);
        new Thread(saveImage).start();
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        // onBitmapFailed() shows a toast. onPrepareLoad() does nothing.
        Toast.makeText(owner.context, "Photo download failed.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }
}
