/*
 * Tests of SettingsActivity. setUp signs up a saved user, signs them in to Facebook and Firebase,
 * and stores a gender preference, so the screen has a profile to show and sign-out has sessions to
 * clear. The first test checks the profile fields and the bundled FAQ page. It then waits for the
 * chat connection and for the web API to list a session, and taps sign-out. After that the
 * connection, the session, the Facebook token, the saved id and the login token must all be gone,
 * and LoginActivity must start with a cleared task. The second test removes the network and
 * expects sign-out to be refused with the user kept.
 */
package com.solmeren.chattingapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.shongi.chat.R;
import com.solmeren.config.AppConfig;
import com.solmeren.host.AndroidHost;
import com.solmeren.service.BackGroundService;
import com.solmeren.utils.ComplexPreferences;
import com.solmeren.utils.JSONParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J17: the settings screen, its FAQ page and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    private final AndroidHost host = new AndroidHost();
    private final Application app = RuntimeEnvironment.getApplication();
    private String id;

    @Before
    public void setUp() throws Exception {
        FacebookSdk.sdkInitialize(app);
        // Sets a Facebook token so the sign-out test has one to clear and the offline test can see
        // that it is kept.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-user",
                null, null, null, null, null, null));
        id = AndroidHost.signUp("Sett Ing", true);
        FirebaseAuth.getInstance().signIn(new FirebaseUser(GoogleAuthProvider.PROVIDER_ID, "Sett Ing", id + "@mail.example", LoginJobTest.PHOTO));
        ComplexPreferences prefs = ComplexPreferences.getComplexPreferences(app, AppConstants.userInfoPreferenceName, Context.MODE_PRIVATE);
        // Stores the gender value that the settings screen is expected to read from these
        // preferences.
        prefs.putObject(AppConstants.genderKey, "female");
        prefs.commit();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Asks the web API for the user's sessions and answers true when the quoted id appears
     * anywhere in the response text. For an id abc, it looks for "abc" with its quotes.
     */
    private static boolean online(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getsessions");
        params.put("uid", id);
        return new JSONParser().makeHttpRequest(AppConfig.apiUrl, params).toString().contains("\"" + id + "\"");
    }

    @Test
    public void showsProfileAndFaqThenSignsOut() throws Exception {
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = screen.get();
        String[] shown = new String[5];
        int[] ids = {R.id.setting_name_tv, R.id.setting_country_tv, R.id.setting_city_tv, R.id.setting_job_tv, R.id.setting_age_tv};
        for (int i = 0; i < ids.length; i++) {
            shown[i] = ((TextView) settings.findViewById(ids[i])).getText().toString();
        }
        // The expected values come from signUp's fixed profile ("Norway", "Oslo", "Teacher", age
        // "25") and the "female" stored in setUp.
        assertArrayEquals(new String[]{"female", "Norway", "Oslo", "Teacher", "25"}, shown);
        String faq = shadowOf((WebView) settings.findViewById(R.id.faq_webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/faq/FAQ.html", faq);
        // read() answers -1 at end of file, so a value above 0 means the asset exists, is
        // non-empty and has a non-zero first byte.
        assertTrue(app.getAssets().open("faq/FAQ.html").read() > 0);

        BackGroundService service = host.service(BackGroundService.class);
        // Sign-out needs both a live connection and a server session to take down, so the test
        // waits for both.
        assertTrue(host.runUntil(() -> service.getConnection() != null && online(id), 20000));
        settings.findViewById(R.id.setting_signout_tv).performClick();
        // deliverStops destroys each stopped service and serves a fresh one. The local service
        // still points to the old instance, which must now report no connection.
        host.deliverStops();
        assertTrue(host.runUntil(() -> service.getConnection() == null && !online(id), 10000));
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(LoginJobTest.saved(AppConstants.idKey));
        assertNull(ComplexPreferences.getComplexPreferences(app, AppConstants.loginPreferenceName, Context.MODE_PRIVATE)
                .getObject(AppConstants.userTokenKey, String.class));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());
        // the closing screen's start reaches a new service, which must connect nobody
        screen.pause().stop().destroy();
        // A destroyed screen must not remain among the bound service connections.
        assertFalse(shadowOf(app).getBoundServiceConnections().contains(settings));
        // The 8 s run must end with no connection on the current service and no session on the
        // server, so runUntil has to answer false.
        assertFalse(host.runUntil(() -> host.service(BackGroundService.class).getConnection() != null || online(id), 8000));
        assertTrue(LoginJobTest.offersSignIn(host.open(next)));
    }

    @Test
    public void signOutWithoutNetworkKeepsTheUser() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The network is removed after setup, so only the sign-out tap sees it missing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        settings.findViewById(R.id.setting_signout_tv).performClick();
        assertEquals("No internet Connected", ShadowToast.getTextOfLatestToast());
        assertEquals(id, LoginJobTest.saved(AppConstants.idKey));
        assertNotNull(AccessToken.getCurrentAccessToken());
        // No stopService call may have happened, so the chat service keeps running.
        assertNull(shadowOf(app).getNextStoppedService());
        assertFalse(settings.isFinishing());
    }
}
