/*
 * Static helpers for a short toast, an OK alert, an OK confirm dialog that reports back through
 * DialogCallback, and a connectivity check. The two dialogs use this package's listeners: the
 * alert's button only cancels, and the confirm's button cancels and then calls the callback.
 */
package com.solmeren.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.solmeren.callback.DialogCallback;
import com.shongi.chat.R;

@SuppressLint("SimpleDateFormat")
public class DialogUtils {

    public static void showToast(Context context, String toastString) {
        Toast.makeText(context, toastString, Toast.LENGTH_SHORT).show();
    }

    public static void showAlertDialog(Context context, String title, String msg,
                                       Boolean isError) {
        // A null context shows nothing, and a null isError throws when it is unboxed below.
        if (context != null) {

            // setCancelable(false) keeps back presses and outside taps from closing the alert, so
            // the OK button is the only way out.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                    .setTitle(title).setMessage(msg).setCancelable(false);
            // the flag is unboxed but does not change the dialog
            isError.booleanValue();
            alertDialog
                    .setIcon(R.drawable.ic_launcher)
                    .setPositiveButton("OK", new CancelClickListener());
            alertDialog.create().show();

        }
    }

    public static void showConfirmDialog(Context context, String title, String msg,
                                         Boolean isError, DialogCallback callback) {
        // isError is not read here. The dialog keeps the default cancelable setting, so back or
        // outside taps close it without calling the callback.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setButton("OK", new ConfirmClickListener(callback));
        alertDialog.show();
    }

    /**
     * True only when an active network exists and reports itself connected. A null context, a
     * missing service or any exception gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean ret = false;
        try {
            if (context != null) {
                ConnectivityManager connMgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connMgr != null) {
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    ret = networkInfo != null && networkInfo.isConnected();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
