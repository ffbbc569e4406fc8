package com.solmeren.chattingapp;

import android.view.View;
import android.widget.SearchView;

class FavoriteSearchCloseListener implements SearchView.OnCloseListener {
    final FavoriteActivity activity;

    FavoriteSearchCloseListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    public boolean onClose() {
        // Returning false lets SearchView carry out its own close handling as well.
        this.activity.titleNameView.setVisibility(View.VISIBLE);
        this.activity.backIconView.setVisibility(View.VISIBLE);
        return false;
    }
}
