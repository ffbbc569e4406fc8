/*
 * Click listener that keeps its FavoritesAdapter; its onClick body is empty.
 */
package com.solmeren.adapter;

import android.view.View;

class FavoriteClickListener implements View.OnClickListener {

	final FavoritesAdapter adapter;

	FavoriteClickListener(FavoritesAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
	}

}
