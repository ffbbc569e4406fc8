// Stand-in for Firebase UI Auth's builder of the Google provider, not the real SDK.
package com.firebase.ui.auth;

import com.google.firebase.auth.GoogleAuthProvider;

public class g {

    public AuthUI.IdpConfig b() {
        return new AuthUI.IdpConfig(GoogleAuthProvider.PROVIDER_ID);
    }
}
