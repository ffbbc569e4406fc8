/*
 * Posted to the UI thread by ImageDownloadCallback. It sets the bitmap on the adapter's current
 * chatImage, then calls notifyDataSetChanged so the rows rebind.
 */
package com.solmeren.adapter;

import android.graphics.Bitmap;

class ShowBitmapRunnable implements Runnable {
    final ImageDownloadCallback holder;
    final Bitmap bitmap;

    ShowBitmapRunnable(ImageDownloadCallback holder, Bitmap bitmap) {
        this.holder = holder;
        this.bitmap = bitmap;

    }

    @Override
    public void run() {
        holder.owner.chatImage.setImageBitmap(bitmap);
        holder.owner.notifyDataSetChanged();
    }
}
