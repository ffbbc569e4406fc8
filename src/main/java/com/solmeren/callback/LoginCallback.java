/*
 * Receives login result strings; the boolean return goes back to the caller.
 */
package com.solmeren.callback;

public interface LoginCallback {

    public boolean onLoginResult(String name, String img, String googleid, String ftoken);
}
