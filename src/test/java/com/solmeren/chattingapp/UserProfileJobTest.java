package com.solmeren.chattingapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solmeren.config.AppConfig;
import com.solmeren.host.AndroidHost;
import com.solmeren.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: a profile by user id, its error dialog, and the way in from the home drawer. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileJobTest {
    private final AndroidHost host = new AndroidHost();
    private final String apiUrl = AppConfig.apiUrl;

    @Before
    public void setUp() {
        AppConstants.chatStore = null;
        AppConstants.messageStore = null;
        AppConstants.userStore = null;
        AppConstants.homeScreenCards.clear();
        AppConstants.unreadCounts.clear();
        UserSession.getInstance(RuntimeEnvironment.getApplication()).setPrivacyAccepted(true);
    }

    @After
    public void tearDown() {
        if (HomeActivity.searchTask != null) {
            HomeActivity.searchTask.cancel(true);
        }
        AppConfig.apiUrl = apiUrl;
        host.close();
    }

    private static ShowUserProfileActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowUserProfileActivity.class);
        intent.putExtra("USER_ID", id);
        return Robolectric.buildActivity(ShowUserProfileActivity.class, intent).setup().get();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTitleSubtitleAndPhotosOfTheUser() throws Exception {
        AndroidHost.signUp("Profile Me", true);
        String other = AndroidHost.signUp("Paul Profile", false);
        PublicProfileJobTest.setPictures(other);
        ShowUserProfileActivity profile = open(other);
        assertTrue(host.runUntil(() -> profile.titleName.getText().length() > 0, 10000));
        assertEquals("Paul, 25", profile.titleName.getText().toString());
        assertEquals("Norway", profile.titleCountry.getText().toString());
        assertEquals(3, profile.pager.getAdapter().getCount());
        profile.arrowRight.performClick();
        profile.arrowRight.performClick();
        profile.arrowRight.performClick();
        assertEquals(2, profile.pager.getCurrentItem());
        profile.arrowLeft.performClick();
        assertEquals(1, profile.pager.getCurrentItem());
    }

    @Test
    public void anUnknownIdShowsTheErrorDialogAndCancelCloses() throws Exception {
        AndroidHost.signUp("Lost Me", true);
        ShowUserProfileActivity profile = open("no-such-user");
        assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unable to get profile info", shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(profile.isFinishing());
    }

    @Test
    public void aServerErrorShowsTheErrorDialogAndRetryLoads() throws Exception {
        AndroidHost.signUp("Retry Me", true);
        String other = AndroidHost.signUp("Rita Retry", false);
        AppConfig.apiUrl = "http://127.0.0.1:1/api/test.php";
        ShowUserProfileActivity profile = open(other);
        assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AppConfig.apiUrl = apiUrl;
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.runUntil(() -> "Rita, 25".equals(profile.titleName.getText().toString()), 10000));
    }

    @Test
    public void myProfileFromTheDrawerLeavesTheHomeCardsUsable() throws Exception {
        AndroidHost.signUp("Drawer Profile Me", true);
        HomeActivity home = HomeJobTest.homeWithCards(host, AndroidHost.signUp("Still There", false));
        home.drawerListView.performItemClick(null, 0, 0);
        ShowUserProfileActivity mine = (ShowUserProfileActivity) host.openNext(home);
        assertTrue(host.runUntil(() -> "Drawer, 25".equals(mine.titleName.getText().toString()), 10000));
        mine.finish();
        home.chatButton.performClick();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(ChatActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
