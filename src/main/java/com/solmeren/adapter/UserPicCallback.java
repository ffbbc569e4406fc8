package com.solmeren.adapter;

import android.view.View;

import com.squareup.picasso.m;

/**
 * a() shows the avatar and rebinds the list, so later binds use the cached URL.
 */
class UserPicCallback implements m {

	final UserPicFetchTask task;

	UserPicCallback(UserPicFetchTask task) {
		this.task = task;
	}

	@Override
	public void a() {
		task.avatarView.setVisibility(View.VISIBLE);
		task.adapter.notifyDataSetChanged();
	}

	@Override
	public void b() {

	}

}
