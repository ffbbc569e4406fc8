/*
 * Dialog button listener that cancels its dialog and then, when a callback was given, reports
 * onDialogAction(null, true, false). A null callback just closes the dialog.
 */
package com.solmeren.dialog;

import android.content.DialogInterface;

import com.solmeren.callback.DialogCallback;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final DialogCallback callback;

    ConfirmClickListener(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (callback != null) {
            callback.onDialogAction(null, true, false);
        }
    }
}
