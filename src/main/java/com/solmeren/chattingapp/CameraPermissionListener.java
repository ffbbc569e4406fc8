/*
 * Dialog button handler that asks the system for the camera permission for the profile screen,
 * using request code 2 so the result can be told apart from the storage request's code 1.
 */
package com.solmeren.chattingapp;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class CameraPermissionListener implements DialogInterface.OnClickListener {
    final GetUserProfile profile;

    CameraPermissionListener(GetUserProfile getUserProfile) {
        this.profile = getUserProfile;
    }

    @TargetApi(value = 16)
    public void onClick(DialogInterface dialogInterface, int which) {
        ActivityCompat.requestPermissions(this.profile, new String[]{"android.permission.CAMERA"}, 2);
    }
}
