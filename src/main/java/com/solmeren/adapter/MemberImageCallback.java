package com.solmeren.adapter;

import com.squareup.picasso.m;

/**
 * a() calls notifyDataSetChanged, so visible rows are bound again.
 */
class MemberImageCallback implements m {

	final MemberListAdapter adapter;

	MemberImageCallback(MemberListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void a() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void b() {

	}

}
