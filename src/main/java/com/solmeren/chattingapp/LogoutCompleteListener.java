/*
 * When the sign-out task completes, calls the home activity's signOut. The task result is not
 * inspected, so this happens on success and failure alike.
 */
package com.solmeren.chattingapp;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class LogoutCompleteListener implements OnCompleteListener<Void> {
    final HomeActivity homeActivity;

    LogoutCompleteListener(HomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        homeActivity.signOut();
    }
}
