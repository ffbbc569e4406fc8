/*
 * Restarts the online user search from a dialog. It dismisses the dialog and runs a new
 * OnlineUsersTask, keeping its handle in the static searchTask.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;
import android.os.AsyncTask;

class RefreshDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final HomeActivity homeActivity;

    RefreshDialogClickListener(HomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // failedSearches is reset before the new search starts.
        homeActivity.failedSearches = 0;
        dialoginterface.dismiss();
        // THREAD_POOL_EXECUTOR lets this task run in parallel instead of waiting behind other
        // AsyncTasks on the default serial executor.
        HomeActivity.searchTask = (new OnlineUsersTask(homeActivity)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }
}
