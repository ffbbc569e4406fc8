/*
 * Tests of SplashActivity's launch paths with AndroidHost running the looper. Without a saved user
 * the splash waits about a second and then starts LoginActivity. With a saved user it starts
 * BackGroundService and opens HomeActivity once the connection has logged in as that user. Without
 * a network, a dialog appears and no service starts. Its OK button finishes the splash without
 * opening another screen, as the test without a saved user checks.
 */
package com.solmeren.chattingapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.solmeren.host.AndroidHost;
import com.solmeren.service.BackGroundService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the launch, from the splash screen to the login or the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashJobTest {
    private final AndroidHost host = new AndroidHost();

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void withoutSavedUserOpensLoginAfterTheSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        host.run(1000);
        // After a second, nothing has been started, so the splash holds at least that long.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        // The result is not asserted; if nothing has started, the next line fails on a null
        // intent.
        host.runUntil(splash::isFinishing, 5000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedUserWaitsForTheChatConnectionThenOpensHome() throws Exception {
        String id = AndroidHost.signUp("Splash User", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Up to 20 s, because the splash finishes only after the chat connection logs in.
        assertTrue(host.runUntil(splash::isFinishing, 20000));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        BackGroundService service = host.service(BackGroundService.class);
        // The service's user JID must begin with the saved id followed by "@".
        assertTrue(service.getConnection().getUser().startsWith(id + "@"));
    }

    @Test
    public void withoutSavedUserOrNetworkTheSplashShowsOopsAndOkCloses() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed before the activity is built, so the splash's first check already
        // sees it missing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No working internet found", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(splash::isFinishing, 1000));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void savedUserWithoutNetworkSeesOops() throws Exception {
        AndroidHost.signUp("Offline User", true);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        host.run(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // With no network, the saved user's chat service must not be started at all.
        assertEquals(null, shadowOf(splash).getNextStartedService());
    }
}
