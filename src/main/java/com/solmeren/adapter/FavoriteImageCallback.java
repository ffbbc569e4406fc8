package com.solmeren.adapter;

import android.view.View;

import com.squareup.picasso.Callback;

/**
 * Picasso callback for a favorites photo: onSuccess() shows the photo and hides its progress bar; onError()
 * changes nothing.
 */
class FavoriteImageCallback implements Callback {

	final FavoritesAdapter adapter;
	final FavoritesViewHolder holder;

	FavoriteImageCallback(FavoritesAdapter adapter, FavoritesViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onSuccess() {
		holder.photo
				.setVisibility(View.VISIBLE);
		holder.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onError() {
	}

}
