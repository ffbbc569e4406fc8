/*
 * Click handler that closes the favourites screen by finishing its activity.
 */
package com.solmeren.chattingapp;

import android.view.View;

class FavoriteCloseClickListener implements View.OnClickListener {
    final FavoriteActivity activity;

    FavoriteCloseClickListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
