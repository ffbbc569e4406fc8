/*
 * Moves the profile photo pager back one page with smooth scrolling.
 */
package com.solmeren.chattingapp;

import android.view.View;

class PreviousPageClickListener implements View.OnClickListener {

    final UserProfileLoadTask task;

    PreviousPageClickListener(UserProfileLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {

        int tab =  task.activity.pager.getCurrentItem() - 1;
        // Clamps at zero, so a tap on the first page stays on page 0.
        tab = tab < 0 ? 0 : tab;
        task.activity.pager.setCurrentItem(tab, true);

    }
}
