// Stand-in for Firebase Auth's FacebookAuthProvider, not the real SDK: the Facebook provider id.
package com.google.firebase.auth;

public class FacebookAuthProvider {

    public static final String PROVIDER_ID = "facebook.com";

    private FacebookAuthProvider() {
    }
}
