package com.solmeren.adapter;

import com.squareup.picasso.Callback;

/**
 * The loaded picture is already in its row; binding the rows again would load it again and call
 * back here without end, so neither outcome rebinds.
 */
class MemberImageCallback implements Callback {

	final MemberListAdapter adapter;

	MemberImageCallback(MemberListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onSuccess() {

	}

	@Override
	public void onError() {

	}

}
