package com.solmeren.chattingapp;

import android.content.Intent;
import android.view.View;

import com.solmeren.config.AppConfig;
import com.solmeren.host.AndroidHost;
import com.solmeren.utils.JSONParser;
import com.solmeren.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: the public profile of a home card; the rules for its title and subtitle. */
@RunWith(RobolectricTestRunner.class)
public class PublicProfileJobTest {
    private final AndroidHost host = new AndroidHost();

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
        host.close();
    }

    /** Gives the user a profile picture and the first extra picture on the web API. */
    static void setPictures(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "updatefbprofilepic");
        params.put("user_id", id);
        params.put("current_pic", AppConfig.apiUrl + "?method=download&token=current-" + id);
        params.put("pic1", AppConfig.apiUrl + "?method=download&token=pic1-" + id);
        params.put("pic2", AppConfig.apiUrl + "?method=download&token=pic2-" + id);
        new JSONParser().makeHttpRequest(AppConfig.apiUrl, params);
    }

    @Test
    public void aTappedCardShowsTitleSubtitleAndPhotosWithArrows() throws Exception {
        AndroidHost.signUp("Public Me", true);
        String other = AndroidHost.signUp("Pia Public", false);
        setPictures(other);
        HomeActivity home = HomeJobTest.homeWithCards(host, other);
        View card = null;
        for (int i = 0; i < AppConstants.homeScreenCards.size(); i++) {
            if (AppConstants.homeScreenCards.get(i).getId().equals(other)) {
                card = home.cardViewHolder.getChildAt(i);
            }
        }
        HomeJobTest.drag(card, 150, 150);
        PublicProfileActivity profile = (PublicProfileActivity) host.openNext(home);
        assertEquals("Pia, 25", profile.titleName.getText().toString());
        assertEquals("Norway", profile.titleCountry.getText().toString());
        assertEquals(3, profile.viewPager.getAdapter().getCount());

        profile.arrowRight.performClick();
        profile.arrowRight.performClick();
        profile.arrowRight.performClick();
        assertEquals(2, profile.viewPager.getCurrentItem());
        profile.arrowLeft.performClick();
        assertEquals(1, profile.viewPager.getCurrentItem());
        profile.arrowLeft.performClick();
        profile.arrowLeft.performClick();
        assertEquals(0, profile.viewPager.getCurrentItem());
    }

    private static PublicProfileActivity open(String name, String occupation, String country) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicProfileActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("age", "30");
        intent.putExtra("occupation", occupation);
        intent.putExtra("country", country);
        intent.putExtra("city", "");
        intent.putExtra("ImagesArray", new ArrayList<String>());
        return Robolectric.buildActivity(PublicProfileActivity.class, intent).setup().get();
    }

    @Test
    public void theTitleKeepsTheFirstNameAndTheSubtitleFallsBackToTheOccupation() {
        PublicProfileActivity single = open("Ann", "Nurse", "");
        assertEquals("Ann, 30", single.titleName.getText().toString());
        assertEquals("Nurse", single.titleCountry.getText().toString());
        PublicProfileActivity none = open("Bo Li Chen", "", "");
        assertEquals("Bo, 30", none.titleName.getText().toString());
        assertEquals(View.GONE, none.titleCountry.getVisibility());
        assertEquals("Unknown, 30", open(null, "", "Chile").titleName.getText().toString());
    }
}
