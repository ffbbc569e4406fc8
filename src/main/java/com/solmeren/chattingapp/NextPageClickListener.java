/*
 * Moves the profile photo pager one page forward with smooth scrolling.
 */
package com.solmeren.chattingapp;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {

    final UserProfileLoadTask task;

    NextPageClickListener(UserProfileLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        int tab = task.activity.pager.getCurrentItem();
        int count = task.activity.pager.getAdapter().getCount();
        tab = tab + 1;
        // Caps the target at count; for example, index 2 of 3 pages gives 3, which the pager
        // limits to its last page.
        tab = tab >= count ? count : tab;
        task.activity.pager.setCurrentItem(tab, true);
    }
}
