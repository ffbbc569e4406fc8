package com.solmeren.adapter;

import android.view.View;

import com.squareup.picasso.m;

/**
 * Picasso callback for a favorites photo: a() shows the photo and hides its progress bar; b()
 * changes nothing.
 */
class FavoriteImageCallback implements m {

	final FavoritesAdapter adapter;
	final FavoritesViewHolder holder;

	FavoriteImageCallback(FavoritesAdapter adapter, FavoritesViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void a() {
		holder.photo
				.setVisibility(View.VISIBLE);
		holder.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void b() {
	}

}
