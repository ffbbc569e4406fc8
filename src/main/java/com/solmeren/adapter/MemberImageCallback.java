package com.solmeren.adapter;

import com.squareup.picasso.Callback;

/**
 * onSuccess() calls notifyDataSetChanged, so visible rows are bound again.
 */
class MemberImageCallback implements Callback {

	final MemberListAdapter adapter;

	MemberImageCallback(MemberListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onSuccess() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onError() {

	}

}
