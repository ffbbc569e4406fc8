/*
 * On each tap this reads the signed-in user's id from the user-info preferences and checks for a
 * network connection. It then either asks ChatActivity to confirm a removal or starts
 * AddFavouriteTask. The branch depends on activity.userStore.isFavourite(peerId), and the other
 * user is always identified by activity.peerId.
 */
package com.solmeren.chattingapp;

import android.content.Context;
import android.view.View;

import com.solmeren.dialog.DialogUtils;
import com.solmeren.utils.ComplexPreferences;

/**
 * Toggles whether the other user is a favourite.
 */
class FavouriteToggleClickListener implements View.OnClickListener{
    final ChatActivity activity;

    FavouriteToggleClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Read again on every tap rather than cached, so the current saved id is always used.
        String senderId = ComplexPreferences
                .getComplexPreferences(activity, AppConstants.userInfoPreferenceName,
                        Context.MODE_PRIVATE)
                .getObject(AppConstants.idKey, String.class);
        if(DialogUtils.isNetworkConnected(activity))
        {
            // An existing favourite gets a confirm dialog before removal; otherwise the add task
            // starts right away.
            if(activity.userStore.isFavourite(activity.peerId))
            {
                activity.showUnfavouriteDialog(senderId,activity.peerId);
            }
            else
            {
                // The task is kept in the static ChatActivity.userInfoTask, so a later tap
                // replaces the reference. The parameter order is own id first, then the other
                // user's id.
                ChatActivity.userInfoTask = new AddFavouriteTask(activity).execute(new String[]{senderId, activity.peerId});
            }
        }
        else
        {
            // Offline, nothing changes in the store or on the server; only this alert appears.
            DialogUtils.showAlertDialog(activity, "Error", "No working internet connection found", false);
        }


    }
}
