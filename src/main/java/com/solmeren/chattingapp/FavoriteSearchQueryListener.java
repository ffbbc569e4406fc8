/*
 * Filters the favourites list on each change to the search text, through the adapter's filter.
 */
package com.solmeren.chattingapp;

import android.widget.SearchView;

class FavoriteSearchQueryListener implements SearchView.OnQueryTextListener {
    final FavoriteActivity activity;

    FavoriteSearchQueryListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    public boolean onQueryTextChange(String query) {
        this.activity.favoritesAdapter.filter(query.toString());
        return true;
    }

    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling.
        return false;
    }
}
