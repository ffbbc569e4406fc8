/*
 * Starts a chat with the user in the last entry of homeScreenCards. It unbinds the background
 * service, passes that user's id, name and image plus a from_home flag to ChatActivity, and caches
 * the image under the user's id in the chat-list preferences. With no cards loaded, it only shows
 * a waiting toast.
 */
package com.solmeren.chattingapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.solmeren.utils.ComplexPreferences;

class StartChatClickListener implements android.view.View.OnClickListener {
    final HomeActivity homeActivity;

    StartChatClickListener(HomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    public void onClick(View view) {
        if (AppConstants.homeScreenCards.size() > 0) {
            // Index of the last card; for example, with 3 cards it is 2.
            int i = -1 + AppConstants.homeScreenCards.size();
            try {
                // unbindService throws if the service is not bound, and the empty catch lets the
                // chat open anyway.
                homeActivity.unbindService(homeActivity.backgroundServiceConnection);
            } catch (Exception exception) {
            }
            Bundle bundle = new Bundle();
            bundle.putString("id", AppConstants.homeScreenCards.get(i).getId());
            bundle.putString("name", AppConstants.homeScreenCards.get(i).getName());
            bundle.putString("image", AppConstants.homeScreenCards.get(i).getImage());
            bundle.putBoolean("from_home", true);
            ComplexPreferences complexpreferences = ComplexPreferences.getComplexPreferences(homeActivity, AppConstants.chatListImagePreferenceName, Context.MODE_PRIVATE);
            complexpreferences.putObject(AppConstants.homeScreenCards.get(i).getId(), AppConstants.homeScreenCards.get(i).getImage());
            complexpreferences.commit();
            Intent intent = new Intent(homeActivity, ChatActivity.class);
            intent.putExtras(bundle);
            homeActivity.startActivity(intent);
        } else {
            Toast.makeText(homeActivity, "Searching users. Please wait", Toast.LENGTH_SHORT).show();
        }
    }
}
