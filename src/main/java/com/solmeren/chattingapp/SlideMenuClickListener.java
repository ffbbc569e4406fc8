/*
 * A click listener that opens the home screen's navigation drawer, the same drawer that
 * DrawerItemClickListener closes after it handles a row.
 */
package com.solmeren.chattingapp;

import android.view.View;

class SlideMenuClickListener implements android.view.View.OnClickListener {
    final HomeActivity homeActivity;

    SlideMenuClickListener(HomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    public void onClick(View view) {
        // The only action is passing drawerListView to drawerLayout.openDrawer.
        homeActivity.drawerLayout.openDrawer(homeActivity.drawerListView);
    }
}
