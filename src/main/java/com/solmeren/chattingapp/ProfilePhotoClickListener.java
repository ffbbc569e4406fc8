package com.solmeren.chattingapp;

import android.view.View;

/**
 * Opens the photo choice dialog when the profile picture is tapped.
 */
class ProfilePhotoClickListener implements View.OnClickListener {
    final GetUserProfile profile;

    ProfilePhotoClickListener(GetUserProfile getUserProfile) {
        this.profile = getUserProfile;
    }

    public void onClick(View view) {
        this.profile.selectImage();
    }
}
