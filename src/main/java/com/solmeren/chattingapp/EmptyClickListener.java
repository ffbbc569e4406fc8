/*
 * Click handler for the profile screen that does nothing on any click.
 */
package com.solmeren.chattingapp;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final GetUserProfile profile;

    EmptyClickListener(GetUserProfile getUserProfile) {
        this.profile = getUserProfile;
    }

    public void onClick(View view) {
    }
}
