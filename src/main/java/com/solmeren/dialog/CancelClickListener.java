/*
 * Dialog button listener that only cancels the dialog it was clicked in.
 */
package com.solmeren.dialog;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
