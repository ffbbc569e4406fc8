// Stand-in for Firebase UI Auth's AuthUI, not the real SDK: its sign-in intent opens the plain
// sign-in screen SignInActivity, offering the providers given to the builder.
package com.firebase.ui.auth;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** Signs the current user out. */
    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    /** One sign-in provider, built by GoogleBuilder, FacebookBuilder or PhoneBuilder. */
    public static class IdpConfig {

        final String providerId;

        IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        /** The builder of the Google provider. */
        public static class GoogleBuilder {

            public IdpConfig build() {
                return new IdpConfig(GoogleAuthProvider.PROVIDER_ID);
            }
        }

        /** The builder of the Facebook provider. */
        public static class FacebookBuilder {

            public IdpConfig build() {
                return new IdpConfig(FacebookAuthProvider.PROVIDER_ID);
            }
        }

        /** The builder of the phone provider. */
        public static class PhoneBuilder {

            public IdpConfig build() {
                return new IdpConfig("phone");
            }
        }
    }

    public static class SignInIntentBuilder {

        private final ArrayList<String> providers = new ArrayList<>();
        private int theme;
        private int logo;

        SignInIntentBuilder() {
        }

        /** The providers offered, in this order. */
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers.clear();
            for (IdpConfig config : idpConfigs) {
                if (!providers.contains(config.providerId)) {
                    providers.add(config.providerId);
                }
            }
            return this;
        }

        /** Smart Lock: the plain screen saves no credentials either way. */
        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            return this;
        }

        /** The theme of the sign-in screen. */
        public SignInIntentBuilder setTheme(int themeResId) {
            theme = themeResId;
            return this;
        }

        /** The logo shown on the sign-in screen. */
        public SignInIntentBuilder setLogo(int logoResId) {
            logo = logoResId;
            return this;
        }

        public Intent build() {
            Intent intent = new Intent(ActivityThread.currentApplication(), SignInActivity.class);
            intent.putStringArrayListExtra(SignInActivity.EXTRA_PROVIDERS, providers);
            intent.putExtra(SignInActivity.EXTRA_THEME, theme);
            intent.putExtra(SignInActivity.EXTRA_LOGO, logo);
            return intent;
        }
    }
}
