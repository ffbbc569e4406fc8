package com.solmeren.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small per-install values kept in SharedPreferences: where a downloaded photo was saved, the
 * privacy choice, and the launch count behind the rate dialog.
 */
public class UserSession {

    private static final String preferenceName = "user_session";
    private static final String filePrefix = "file_";
    private static final String privacyAcceptedKey = "privacy_accepted";
    private static final String ratedKey = "rated";
    private static final String launchCountKey = "launch_count";

    private static UserSession instance;
    private Context context;
    private SharedPreferences preferences;

    private UserSession(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public static synchronized UserSession getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new UserSession(appContext);
        }
        return instance;
    }

    /**
     * Remembers the local file a photo link was saved to.
     */
    public void putFileString(String url, String path) {
        preferences.edit().putString(filePrefix + url, path).commit();
    }

    /**
     * The saved file path for the link, or null when it has not been saved.
     */
    public String getFileString(String url) {
        return preferences.getString(filePrefix + url, null);
    }

    public void setPrivacyAccepted(boolean accepted) {
        preferences.edit().putBoolean(privacyAcceptedKey, accepted).commit();
    }

    public boolean isPrivacyAccepted() {
        return preferences.getBoolean(privacyAcceptedKey, false);
    }

    public boolean isRated() {
        return preferences.getBoolean(ratedKey, false);
    }

    public void setRated(boolean rated) {
        preferences.edit().putBoolean(ratedKey, rated).commit();
    }

    public int getLaunchCount() {
        return preferences.getInt(launchCountKey, 0);
    }

    public void incrementLaunchCount() {
        preferences.edit().putInt(launchCountKey, getLaunchCount() + 1).commit();
    }

    public void resetLaunchCount() {
        preferences.edit().putInt(launchCountKey, 0).commit();
    }
}
