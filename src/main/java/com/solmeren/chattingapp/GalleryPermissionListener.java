/*
 * Dialog button handler that asks the system for permission to read external storage for the
 * profile screen, using request code 1, where the camera request uses 2.
 */
package com.solmeren.chattingapp;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class GalleryPermissionListener implements DialogInterface.OnClickListener {
    final GetUserProfile profile;

    GalleryPermissionListener(GetUserProfile getUserProfile) {
        this.profile = getUserProfile;
    }

    @TargetApi(value = 16)
    public void onClick(DialogInterface dialogInterface, int which) {
        ActivityCompat.requestPermissions(this.profile, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
    }
}
