// Stand-in for Firebase UI Auth's builder of the phone provider, not the real SDK.
package com.firebase.ui.auth;

public class f {

    public AuthUI.IdpConfig b() {
        return new AuthUI.IdpConfig("phone");
    }
}
