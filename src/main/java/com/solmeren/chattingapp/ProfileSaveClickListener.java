package com.solmeren.chattingapp;

import android.view.View;

/**
 * Checks the profile form and starts the photo upload.
 */
class ProfileSaveClickListener implements View.OnClickListener {
    final GetUserProfile profile;

    ProfileSaveClickListener(GetUserProfile getUserProfile) {
        this.profile = getUserProfile;
    }

    public void onClick(View view) {
        this.profile.saveProfile();
    }
}
