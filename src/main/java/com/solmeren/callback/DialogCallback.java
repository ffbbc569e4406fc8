package com.solmeren.callback;

import android.content.DialogInterface;

public interface DialogCallback {
    /**
     * flag1 and flag2 are passed with the dialog; this interface gives them no fixed meaning.
     */
    public void onDialogAction(DialogInterface dialog, boolean flag1, boolean flag2);
}
