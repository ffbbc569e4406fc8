/*
 * Reports how a dialog ended: positive choice, and whether cancelled.
 */
package com.solmeren.callback;

import android.content.DialogInterface;

public interface DialogCallback {
    public void onDialogAction(DialogInterface dialog, boolean positive, boolean cancelled);
}
