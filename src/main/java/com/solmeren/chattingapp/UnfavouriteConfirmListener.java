/*
 * Confirms removing a favourite: the click dismisses the dialog and starts a new
 * RemoveFavouriteTask with userId followed by favouriteId.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;

class UnfavouriteConfirmListener implements DialogInterface.OnClickListener {

    final ChatActivity activity;
    final String userId;
    final String favouriteId;

    UnfavouriteConfirmListener(ChatActivity activity, String userId, String favouriteId) {
        this.activity = activity;
        this.userId = userId;
        this.favouriteId = favouriteId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        new RemoveFavouriteTask(activity).execute(userId, favouriteId);
    }
}
