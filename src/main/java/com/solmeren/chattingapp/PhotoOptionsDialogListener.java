/*
 * Acts on the chosen photo option by comparing its label text. userChoice is recorded whether or
 * not the permission is already granted. The photo is taken, or the gallery opened, only when the
 * permission check returns true.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;

class PhotoOptionsDialogListener implements DialogInterface.OnClickListener {
    final GetUserProfile profile;
    final CharSequence[] options;

    PhotoOptionsDialogListener(GetUserProfile getUserProfile, CharSequence[] charSequenceArray) {
        this.profile = getUserProfile;
        this.options = charSequenceArray;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // Matching is on the exact label, so a label in the dialog's array that matches none of
        // these strings makes the tap do nothing.
        if (this.options[which].equals("Take Photo")) {
            boolean permissionGranted = this.profile.checkCameraPermission();
            this.profile.userChoice = "Take Photo";
            if (permissionGranted) {
                this.profile.takePhoto();
            }
        } else if (this.options[which].equals("Choose from Gallery")) {
            boolean permissionGranted = this.profile.checkStoragePermission();
            this.profile.userChoice = "Choose from Gallery";
            if (permissionGranted) {
                this.profile.chooseFromGallery();
            }
        } else if (this.options[which].equals("Cancel")) {
            dialogInterface.dismiss();
        }
    }
}
