/*
 * Moves the profile photo pager back one page with a smooth scroll.
 */
package com.solmeren.chattingapp;

import android.view.View;

class PreviousPhotoListener implements android.view.View.OnClickListener {
	final PublicProfileActivity activity;
	
	PreviousPhotoListener(PublicProfileActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View view) {
		int currentItem = activity.viewPager.getCurrentItem();
		int previousItem = currentItem - 1;
		// On the first page the index stays at 0; for example, from 0 the target is -1, which is
		// clamped to 0.
		if (previousItem < 0) {
			previousItem = 0;
		}
		activity.viewPager.setCurrentItem(previousItem,
				true);
	}
}
