/*
 * Reacts to each broadcast by looking up the active network and then starting BackGroundService in
 * every case. When no network is active, the start intent also carries a DISCONNECT extra set to
 * true. The wifi and mobile branches are empty, so any connected network type leads to the same
 * plain start intent. Because startService runs on every call, the service gets one start request
 * per broadcast.
 */
package com.solmeren.broadcastreciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solmeren.service.BackGroundService;

public class InternetConnectionReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        Intent i = null;
        if (activeNetwork != null) { // a network is active

            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                // connected to wifi
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                // connected to the mobile provider's data plan
            }

            i = new Intent(context, BackGroundService.class);
        } else {
            // no active network
            i = new Intent(context, BackGroundService.class);
            i.putExtra("DISCONNECT", true);
        }
        context.startService(i);
    }
}
