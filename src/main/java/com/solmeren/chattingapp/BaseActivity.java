/*
 * Common base for the app's activities. On creation it binds to SinchService, loads the signed-in
 * user's id and first name from preferences, builds the shared blocked-user store if none exists,
 * initializes mobile ads and creates the app's media folders. Each pause and resume sets the
 * global shouldRefresh flag and the paused field and starts BackGroundService with the user id.
 * Subclasses read the id, first name and Sinch binder through protected getters, and can override
 * onSinchConnected and onSinchDisconnected, which run when the binding comes up or drops.
 */
package com.solmeren.chattingapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.solmeren.chatdb.BlockedUserDb;
import com.solmeren.service.BackGroundService;
import com.solmeren.sinch.SinchService;
import com.solmeren.sinch.SinchServiceBinder;
import com.solmeren.utils.ComplexPreferences;
import com.solmeren.utils.UserSession;

import java.io.File;

public class BaseActivity extends AppCompatActivity implements ServiceConnection {
    private String userId, firstName;
    private SinchServiceBinder sinchBinder;
    protected UserSession session;
    protected Handler handler;
    protected boolean paused;
    protected BackGroundService backgroundService;
    protected String getMyUserId() {
        return userId;
    }

    protected String getFirstName() {
        return firstName;
    }

    /**
     * Empty hook called right after the binder is stored; override it to act once getSinchBinder
     * is non-null.
     */
    protected  void onSinchConnected(){

    }

    protected void onSinchDisconnected(){

    }

    protected SinchServiceBinder getSinchBinder() {
        return sinchBinder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        session = UserSession.getInstance(this);
        // Bound through the application context, so the binding isn't tied to this activity; it is
        // released in onDestroy. The binder arrives later in onServiceConnected, and
        // getSinchBinder returns null until then.
        getApplicationContext().bindService(new Intent(this, SinchService.class), this,
                Context.BIND_AUTO_CREATE);
        // The store lives in a static field, so only the first activity created builds it and
        // later ones reuse it.
        if (AppConstants.blockedUserStore == null) {
            AppConstants.blockedUserStore = new BlockedUserDb(this);
        }
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(this, AppConstants.userInfoPreferenceName,
                Context.MODE_PRIVATE);
        userId = complexPreferences.getObject(AppConstants.idKey, String.class);
        firstName = complexPreferences.getObject(AppConstants.nameKey, String.class);
        // Keeps only the first space-separated word, so "first second" becomes "first"; null or
        // empty names are left as they are.
        if(!TextUtils.isEmpty(firstName))
        firstName = firstName.split(" ")[0];

        MobileAds.initialize(getApplicationContext(),"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        // mkdirs creates any missing parent folders and returns false when the folder already
        // exists, so running this on every onCreate changes nothing after the first time.
        new File(Environment.getExternalStorageDirectory() + File.separator + "Shongi/").mkdirs();
        new File(Environment.getExternalStorageDirectory() + File.separator + "Shongi/"+ "Sent/").mkdirs();
        new File(Environment.getExternalStorageDirectory() + File.separator + "Shongi/"+ "Receive/").mkdirs();
    }



    @Override
    protected void onDestroy() {
        // Releases the binding made in onCreate through the same application context.
        getApplicationContext().unbindService(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume start the same service with the user id; startService on a service that
        // is already running delivers a new start command rather than creating a second instance.
        AppConstants.shouldRefresh = false;
        paused = true;
        Intent intent = new Intent(this, BackGroundService.class);
        intent.putExtra(AppConstants.idKey, userId);
        startService(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConstants.shouldRefresh = true;
        paused = false;
        Intent intent = new Intent(this, BackGroundService.class);
        intent.putExtra(AppConstants.idKey, userId);
        startService(intent);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Only a connection from SinchService stores the binder, so any other component reported
        // here is ignored.
        if (SinchService.class.getName().equals(componentName.getClassName())) {
            sinchBinder = (SinchServiceBinder) iBinder;
            onSinchConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        if (SinchService.class.getName().equals(componentName.getClassName())) {
            // Cleared so that getSinchBinder returns null while the service is disconnected.
            sinchBinder = null;
            onSinchDisconnected();
        }
    }
}
