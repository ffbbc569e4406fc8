/*
 * Maps a tap on a navigation drawer row to an action by its position. Position 0 opens the current
 * user's profile, 1 opens the rooms list, 2 clears the privacy acceptance and shows the privacy
 * dialog again, 3 opens favorites, 4 opens settings and 5 signs out.
 */
package com.solmeren.chattingapp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solmeren.utils.UserSession;

class DrawerItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final HomeActivity homeActivity;

    DrawerItemClickListener(HomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i,
                            long l) {
        if (i == 0) {
            Intent profileIntent = new Intent(homeActivity, ShowUserProfileActivity.class);
            // The profile screen receives the current username under the USER_ID extra.
            profileIntent.putExtra("USER_ID", homeActivity.currentUsername);
            homeActivity.startActivity(profileIntent);
        } else if (i == 1) {
            Intent intent = new Intent(homeActivity, ShowRoomsActivity.class);
            homeActivity.startActivity(intent);
        }
        // Positions are tested with separate ifs rather than one chain, but each value matches at
        // most one branch, so the result is the same.
        if (i == 2) {
            UserSession.getInstance(homeActivity).setPrivacyAccepted(false);
            homeActivity.showPrivacyDialog();
        }
        if (i == 3) {
            Intent favoriteIntent = new Intent(homeActivity, FavoriteActivity.class);
            homeActivity.startActivity(favoriteIntent);
        }
        if (i == 4) {
            Intent settingsIntent = new Intent(homeActivity, SettingsActivity.class);
            homeActivity.startActivity(settingsIntent);
        }
        if (i == 5) {
            homeActivity.signOutFromFirebase();
        }
        // This runs for every position, including ones that match no branch.
        homeActivity.drawerLayout.closeDrawer(homeActivity.drawerListView);
    }
}
