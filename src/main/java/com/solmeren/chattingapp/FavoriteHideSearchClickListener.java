package com.solmeren.chattingapp;

import android.view.View;

class FavoriteHideSearchClickListener implements View.OnClickListener {
    final FavoriteActivity activity;

    FavoriteHideSearchClickListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // Invisible, so the title and back icon still keep their layout space.
        this.activity.titleNameView.setVisibility(View.INVISIBLE);
        this.activity.backIconView.setVisibility(View.INVISIBLE);
    }
}
