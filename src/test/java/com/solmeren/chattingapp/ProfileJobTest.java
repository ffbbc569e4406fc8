/*
 * Tests PublicProfileActivity, opened from a home card, and ShowUserProfileActivity, opened by
 * user id. It reuses HomeJobTest's reset, end, homeWithCards and drag for the static state and the
 * card taps. setPictures stores three picture URLs on the web API, so profiles of that user show
 * three pages. ofCard builds a public profile straight from intent extras to check the title and
 * subtitle rules. byId opens a profile by id, which loads asynchronously and is therefore checked
 * by polling.
 */
package com.solmeren.chattingapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.solmeren.config.AppConfig;
import com.solmeren.host.AndroidHost;
import com.solmeren.utils.JSONParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 the public profile of a home card and J8 a profile by id; their title and subtitle rules. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {
    private final AndroidHost host = new AndroidHost();

    @Before
    public void setUp() {
        HomeJobTest.reset(true);
    }

    @After
    public void tearDown() {
        HomeJobTest.end(host);
    }

    /** Gives the user a profile picture and two more pictures on the web API. */
    static void setPictures(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "updatefbprofilepic");
        params.put("user_id", id);
        // Builds one URL per key from the key and the id. For a user with id 42, pic1 becomes the
        // API URL followed by ?method=download&token=pic142.
        for (String key : new String[]{"current_pic", "pic1", "pic2"}) {
            params.put(key, AppConfig.apiUrl + "?method=download&token=" + key + id);
        }
        // The response is ignored; the tests only check the pages the profiles show later.
        new JSONParser().makeHttpRequest(AppConfig.apiUrl, params);
    }

    private static ShowUserProfileActivity byId(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowUserProfileActivity.class);
        // The id is passed in the USER_ID extra.
        return Robolectric.buildActivity(ShowUserProfileActivity.class, intent.putExtra("USER_ID", id)).setup().get();
    }

    private static PublicProfileActivity ofCard(String name, String occupation, String country) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicProfileActivity.class);
        // Age, city and images are fixed (age "30", empty city, no images), so only name,
        // occupation and country change the title and subtitle.
        intent.putExtra("name", name).putExtra("age", "30").putExtra("occupation", occupation)
                .putExtra("country", country).putExtra("city", "").putExtra("ImagesArray", new ArrayList<String>());
        return Robolectric.buildActivity(PublicProfileActivity.class, intent).setup().get();
    }

    private static AlertDialog click(int button) {
        // Clicks a button on the newest dialog and runs the looper, so its handler has acted
        // before the checks.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void aTappedCardShowsTitleSubtitleAndPhotosWithArrows() throws Exception {
        AndroidHost.signUp("Public Me", true);
        String other = AndroidHost.signUp("Pia Public", false);
        setPictures(other);
        HomeActivity home = HomeJobTest.homeWithCards(host, other);
        // Finds the card for this user by id and taps it, since its position among the cards is
        // not fixed.
        for (int i = 0; i < AppConstants.homeScreenCards.size(); i++) {
            if (AppConstants.homeScreenCards.get(i).getId().equals(other)) {
                HomeJobTest.drag(home.cardViewHolder.getChildAt(i), 150, 150);
            }
        }
        // openNext opens the activity that home started last.
        PublicProfileActivity profile = (PublicProfileActivity) host.openNext(home);
        // The title is the first name and the age: "Pia Public" shows "Pia, 25".
        assertEquals("Pia, 25", profile.titleName.getText().toString());
        assertEquals("Norway", profile.titleCountry.getText().toString());
        // One page for each of the three stored pictures.
        assertEquals(3, profile.viewPager.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            profile.arrowRight.performClick();
        }
        // Three right presses stop on the last index, 2, without wrapping round.
        assertEquals(2, profile.viewPager.getCurrentItem());
        profile.arrowLeft.performClick();
        assertEquals(1, profile.viewPager.getCurrentItem());
        profile.arrowLeft.performClick();
        profile.arrowLeft.performClick();
        // From 1, two left presses stop at 0.
        assertEquals(0, profile.viewPager.getCurrentItem());
    }

    @Test
    public void theTitleKeepsTheFirstNameAndTheSubtitleFallsBackToTheOccupation() {
        PublicProfileActivity single = ofCard("Ann", "Nurse", "");
        assertEquals("Ann, 30", single.titleName.getText().toString());
        // With an empty country, the subtitle falls back to the occupation.
        assertEquals("Nurse", single.titleCountry.getText().toString());
        PublicProfileActivity none = ofCard("Bo Li Chen", "", "");
        assertEquals("Bo, 30", none.titleName.getText().toString());
        // With both country and occupation empty, the subtitle is hidden. Only the first word of a
        // longer name is kept.
        assertEquals(View.GONE, none.titleCountry.getVisibility());
        // A null name shows as "Unknown".
        assertEquals("Unknown, 30", ofCard(null, "", "Chile").titleName.getText().toString());
    }

    @Test
    public void aProfileByIdShowsTitleSubtitleAndPhotos() throws Exception {
        AndroidHost.signUp("Profile Me", true);
        String other = AndroidHost.signUp("Paul Profile", false);
        setPictures(other);
        ShowUserProfileActivity profile = byId(other);
        // Polls because the profile is fetched after the activity opens.
        assertTrue(host.runUntil(() -> "Paul, 25".equals(profile.titleName.getText().toString()), 10000));
        assertEquals("Norway", profile.titleCountry.getText().toString());
        assertEquals(3, profile.pager.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            profile.arrowRight.performClick();
        }
        profile.arrowLeft.performClick();
        // Three right presses reach 2 and one left press returns to 1.
        assertEquals(1, profile.pager.getCurrentItem());
    }

    @Test
    public void anUnknownIdShowsTheErrorDialogWithRetryAndCancel() throws Exception {
        AndroidHost.signUp("Lost Me", true);
        ShowUserProfileActivity profile = byId("no-such-user");
        // An id with no user ends in the error dialog.
        assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog first = click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Unable to get profile info", shadowOf(first).getMessage().toString());
        // Retry (the positive button) fetches again and fails again, which shows a new dialog
        // instance.
        assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != first, 10000));
        // Cancel (the negative button) finishes the profile activity.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(profile.isFinishing());
    }

    @Test
    public void myProfileFromTheDrawerLeavesTheHomeCardsUsable() throws Exception {
        AndroidHost.signUp("Drawer Profile Me", true);
        HomeActivity home = HomeJobTest.homeWithCards(host, AndroidHost.signUp("Still There", false));
        // The first drawer item opens the user's own profile by id; "Drawer Profile Me" shows
        // "Drawer, 25".
        home.drawerListView.performItemClick(null, 0, 0);
        ShowUserProfileActivity mine = (ShowUserProfileActivity) host.openNext(home);
        assertTrue(host.runUntil(() -> "Drawer, 25".equals(mine.titleName.getText().toString()), 10000));
        mine.finish();
        home.chatButton.performClick();
        // After the own profile closes, the chat button raises no toast and still opens
        // ChatActivity.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(ChatActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
