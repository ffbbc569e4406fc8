/*
 * Forwards a tap on the photo-attach control to the ChatActivity it was built with, and keeps no
 * state of its own beyond that reference.
 */
package com.solmeren.chattingapp;

import android.view.View;

class AttachPhotoClickListener implements android.view.View.OnClickListener {
    final ChatActivity chatActivity;

    AttachPhotoClickListener(ChatActivity activity) {
        chatActivity = activity;
    }

    @Override
    public void onClick(View view) {
        // The image picker opens only when checkStoragePermission returns true.
        if (chatActivity.checkStoragePermission()) {
            chatActivity.openImagePicker();
        }
    }
}
