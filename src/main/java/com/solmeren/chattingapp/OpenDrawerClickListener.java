package com.solmeren.chattingapp;

import android.view.View;

class OpenDrawerClickListener implements android.view.View.OnClickListener {
    final HomeActivity homeActivity;

    OpenDrawerClickListener(HomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    public void onClick(View view) {
        // A click does nothing except call scheduleUiUpdate.
        homeActivity.scheduleUiUpdate();
    }
}
