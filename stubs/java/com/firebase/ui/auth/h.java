// Stand-in for Firebase UI Auth's builder of the Facebook provider, not the real SDK.
package com.firebase.ui.auth;

import com.google.firebase.auth.FacebookAuthProvider;

public class h {

    public AuthUI.IdpConfig b() {
        return new AuthUI.IdpConfig(FacebookAuthProvider.PROVIDER_ID);
    }
}
