// Stand-in for Firebase UI Auth's IdpResponse, not the real SDK: what the plain sign-in screen
// SignInActivity answered.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {

    static final String EXTRA_PROVIDER = "com.firebase.ui.auth.provider";
    static final String EXTRA_EMAIL = "com.firebase.ui.auth.email";
    static final String EXTRA_ERROR = "com.firebase.ui.auth.error";

    private final int errorCode;

    private IdpResponse(int errorCode) {
        this.errorCode = errorCode;
    }

    /** The response in a sign-in result, or null when the user backed out. */
    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null) {
            return null;
        }
        if (data.hasExtra(EXTRA_ERROR)) {
            return new IdpResponse(data.getIntExtra(EXTRA_ERROR, ErrorCodes.UNKNOWN_ERROR));
        }
        if (data.hasExtra(EXTRA_PROVIDER)) {
            return new IdpResponse(0);
        }
        return null;
    }

    /** The error code: 0 after a sign-in, one of ErrorCodes otherwise. */
    public int getErrorCode() {
        return errorCode;
    }
}
