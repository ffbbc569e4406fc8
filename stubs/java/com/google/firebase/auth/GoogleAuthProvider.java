// Stand-in for Firebase Auth's GoogleAuthProvider, not the real SDK: the Google provider id.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }
}
