package com.solmeren.chattingapp;

import android.widget.SearchView;

class FavoriteSearchCloseListener implements SearchView.OnCloseListener {
    final FavoriteActivity activity;

    FavoriteSearchCloseListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    public boolean onClose() {
        // 0 is View.VISIBLE. Returning false lets SearchView carry out its own close handling as
        // well.
        this.activity.titleNameView.setVisibility(0);
        this.activity.backIconView.setVisibility(0);
        return false;
    }
}
