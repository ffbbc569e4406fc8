package com.solmeren.chattingapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.solmeren.host.AndroidHost;
import com.solmeren.service.BackGroundService;
import com.solmeren.utils.ComplexPreferences;
import com.solmeren.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: the home screen's navigation drawer. */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobTest {
    private final AndroidHost host = new AndroidHost();

    @Before
    public void setUp() {
        AppConstants.chatStore = null;
        AppConstants.messageStore = null;
        AppConstants.userStore = null;
        AppConstants.homeScreenCards.clear();
        AppConstants.unreadCounts.clear();
        UserSession.getInstance(RuntimeEnvironment.getApplication()).setPrivacyAccepted(true);
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (HomeActivity.searchTask != null) {
            HomeActivity.searchTask.cancel(true);
        }
        host.close();
    }

    private static String pick(HomeActivity home, int item) {
        home.drawerListView.performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName() + " " + next.getStringExtra("USER_ID");
    }

    private static String myId(Context context) {
        return ComplexPreferences.getComplexPreferences(context, AppConstants.userInfoPreferenceName,
                Context.MODE_PRIVATE).getObject(AppConstants.idKey, String.class);
    }

    @Test
    public void eachItemOpensItsScreenAndSignOutEndsTheSession() throws Exception {
        String me = AndroidHost.signUp("Drawer Me", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(host.runUntil(() -> "Online".equals(AndroidHost.presenceOf(me)), 10000));
        home.findViewById(com.shongi.chat.R.id.home_menu_iv).performClick();

        assertEquals(ShowUserProfileActivity.class.getName() + " " + me, pick(home, 0));
        assertEquals(ShowRoomsActivity.class.getName() + " null", pick(home, 1));
        assertEquals(null, pick(home, 2));
        assertTrue(home.privacyDialog.isShowing());
        home.privacyDialog.dismiss();
        assertEquals(FavoriteActivity.class.getName() + " null", pick(home, 3));
        assertEquals(SettingsActivity.class.getName() + " null", pick(home, 4));

        assertEquals(LoginActivity.class.getName() + " null", pick(home, 5));
        assertTrue(home.isFinishing());
        assertEquals(null, myId(home));
        assertEquals(BackGroundService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(host.runUntil(() -> AndroidHost.presenceOf(me) == null, 10000));
    }

    @Test
    public void signOutWithoutNetworkKeepsTheUser() throws Exception {
        String me = AndroidHost.signUp("Stay Me", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(null, pick(home, 5));
        assertEquals("No internet Connected", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        assertEquals(me, myId(home));
    }
}
