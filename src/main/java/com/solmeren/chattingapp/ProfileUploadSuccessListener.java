package com.solmeren.chattingapp;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.n;

/**
 * Passes the string form of the snapshot's c() result to saveProfileImageUrl.
 */
class ProfileUploadSuccessListener implements OnSuccessListener<n> {
    final GetUserProfile profile;

    ProfileUploadSuccessListener(GetUserProfile getUserProfile) {
        this.profile = getUserProfile;
    }

    @Override
    public void onSuccess(n snapshot) {
        // toString on a null c() result would throw NullPointerException here.
        String resultUri = snapshot.c().toString();
        this.profile.saveProfileImageUrl(resultUri);
    }
}
