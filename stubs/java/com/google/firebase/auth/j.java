// Stand-in for Firebase Auth's id-token result, not the real SDK: a() is the token.
package com.google.firebase.auth;

public class j {

    private final String token;

    j(String token) {
        this.token = token;
    }

    public String a() {
        return token;
    }
}
