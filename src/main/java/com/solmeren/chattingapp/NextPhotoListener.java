/*
 * Advances the profile photo pager one page forward with a smooth scroll.
 */
package com.solmeren.chattingapp;

import android.view.View;

class NextPhotoListener implements android.view.View.OnClickListener {
	final PublicProfileActivity activity;
	
	NextPhotoListener(PublicProfileActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View view) {
		int currentItem = activity.viewPager.getCurrentItem();
		// The target index is capped at the adapter's page count.
		int totalItems = activity.viewPager.getAdapter().getCount();
		int nextItem = currentItem + 1;
		if (nextItem >= totalItems) {
			nextItem = totalItems;
		}
		activity.viewPager.setCurrentItem(nextItem, true);
	}
}
