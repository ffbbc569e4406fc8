package com.solmeren.chattingapp;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.UploadTask;

/**
 * Passes the string form of the snapshot's download URL to saveProfileImageUrl.
 */
class ProfileUploadSuccessListener implements OnSuccessListener<UploadTask.TaskSnapshot> {
    final GetUserProfile profile;

    ProfileUploadSuccessListener(GetUserProfile getUserProfile) {
        this.profile = getUserProfile;
    }

    @Override
    public void onSuccess(UploadTask.TaskSnapshot snapshot) {
        // toString on a null download URL would throw NullPointerException here.
        String resultUri = snapshot.getDownloadUrl().toString();
        this.profile.saveProfileImageUrl(resultUri);
    }
}
