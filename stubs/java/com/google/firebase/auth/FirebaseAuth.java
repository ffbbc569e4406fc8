// Stand-in for Firebase Auth's FirebaseAuth, not the real SDK: it keeps the user signed in on the
// plain sign-in screen in SharedPreferences.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

public class FirebaseAuth {

    private static final String PREFS = "com.google.firebase.auth.user";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return ActivityThread.currentApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The signed-in user, or null. */
    public FirebaseUser getCurrentUser() {
        SharedPreferences preferences = preferences();
        String providerId = preferences.getString("provider", null);
        if (providerId == null) {
            return null;
        }
        return new FirebaseUser(providerId, preferences.getString("name", null),
                preferences.getString("email", null), preferences.getString("photo", null));
    }

    /**
     * This method exists only in the stub; the real FirebaseAuth has no public sign-in that takes
     * a user object and signs in through credentials instead.
     */
    public void signIn(FirebaseUser user) {
        preferences().edit()
                .putString("provider", user.providerId())
                .putString("name", user.getDisplayName())
                .putString("email", user.getEmail())
                .putString("photo", user.photoUrl())
                .commit();
    }

    public void signOut() {
        preferences().edit().clear().commit();
    }
}
