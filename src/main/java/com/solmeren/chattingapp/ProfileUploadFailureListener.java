package com.solmeren.chattingapp;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Reports a failed photo upload so the form can be sent again.
 */
class ProfileUploadFailureListener implements OnFailureListener {
    final GetUserProfile profile;

    ProfileUploadFailureListener(GetUserProfile getUserProfile) {
        this.profile = getUserProfile;
    }

    @Override
    public void onFailure(Exception exception) {
        exception.printStackTrace();
        this.profile.onUploadFailed();
    }
}
