package com.solmeren.adapter;

import android.view.View;

import com.squareup.picasso.Callback;

/**
 * onSuccess() shows the avatar and rebinds the list, so later binds use the cached URL.
 */
class UserPicCallback implements Callback {

	final UserPicFetchTask task;

	UserPicCallback(UserPicFetchTask task) {
		this.task = task;
	}

	@Override
	public void onSuccess() {
		task.avatarView.setVisibility(View.VISIBLE);
		task.adapter.notifyDataSetChanged();
	}

	@Override
	public void onError() {

	}

}
