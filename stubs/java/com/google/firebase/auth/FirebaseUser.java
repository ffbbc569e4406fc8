// Stand-in for Firebase Auth's signed-in user, not the real SDK: the account typed on the plain
// sign-in screen (com.firebase.ui.auth.SignInActivity).
package com.google.firebase.auth;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class FirebaseUser {

    private final String providerId;
    private final String name;
    private final String email;
    private final String photoUrl;

    public FirebaseUser(String providerId, String name, String email, String photoUrl) {
        this.providerId = providerId;
        this.name = TextUtils.isEmpty(name) ? null : name;
        this.email = TextUtils.isEmpty(email) ? null : email;
        this.photoUrl = TextUtils.isEmpty(photoUrl) ? null : photoUrl;
    }

    /** The uid: the same provider and e-mail (or name, without an e-mail) always give the same one. */
    public String getUid() {
        String key = providerId + "/" + (email != null ? email.trim().toLowerCase() : String.valueOf(name));
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    /** The id token; each call answers a fresh one. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(UUID.randomUUID().toString().replace("-", "")));
    }

    /** The provider ids. */
    public List<String> getProviders() {
        return Collections.singletonList(providerId);
    }

    /** The display name. */
    public String getDisplayName() {
        return name;
    }

    /** The photo address, or null. */
    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    /** The e-mail address, or null. */
    public String getEmail() {
        return email;
    }

    String providerId() {
        return providerId;
    }

    String photoUrl() {
        return photoUrl;
    }
}
