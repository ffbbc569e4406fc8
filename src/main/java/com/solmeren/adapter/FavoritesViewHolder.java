package com.solmeren.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/*
 * This holder class will hold all the view required for the Favorites list item
 */

class FavoritesViewHolder {
    /**
     * Filled once per inflated row and stored as its tag, so findViewById is not repeated.
     */
    final FavoritesAdapter adapter;

    FavoritesViewHolder(FavoritesAdapter adapter) {
        this.adapter = adapter;
    }

    ProgressBar progressBar;
	ImageView photo;
	ImageView onlineIcon;
	TextView nameView;
	TextView descriptionView;
	ImageView chatIcon;
}
