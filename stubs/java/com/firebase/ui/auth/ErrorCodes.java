// Stand-in for Firebase UI Auth's ErrorCodes, not the real SDK: the codes that the plain sign-in
// screen SignInActivity answers.
package com.firebase.ui.auth;

public final class ErrorCodes {

    public static final int NO_NETWORK = 10;
    public static final int UNKNOWN_ERROR = 20;

    private ErrorCodes() {
    }
}
