// Stand-in for Firebase Auth's id-token result, not the real SDK: getToken() is the token.
package com.google.firebase.auth;

public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
