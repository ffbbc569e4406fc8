package com.solmeren.chattingapp;

import com.solmeren.host.AndroidHost;
import com.solmeren.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The swipe thresholds of a home card: past them the card goes, short of them it comes back. */
@RunWith(RobolectricTestRunner.class)
public class UserCardTouchListenerTest {
    private final AndroidHost host = new AndroidHost();
    private HomeActivity home;
    private int cards;

    @Before
    public void setUp() throws Exception {
        AppConstants.chatStore = null;
        AppConstants.messageStore = null;
        AppConstants.userStore = null;
        AppConstants.homeScreenCards.clear();
        AppConstants.unreadCounts.clear();
        UserSession.getInstance(RuntimeEnvironment.getApplication()).setPrivacyAccepted(true);
        AndroidHost.signUp("Swipe Rules Me", true);
        home = HomeJobTest.homeWithCards(host, AndroidHost.signUp("Swipe Rules Other", false));
        cards = home.cardViewHolder.getChildCount();
    }

    @After
    public void tearDown() {
        if (HomeActivity.searchTask != null) {
            HomeActivity.searchTask.cancel(true);
        }
        host.close();
    }

    /** Drags the top card from the middle of the screen to x and answers how many cards are left. */
    private int dragTopCardTo(int x) {
        HomeJobTest.drag(home.cardViewHolder.getChildAt(home.cardViewHolder.getChildCount() - 1), home.halfScreenWidth, x);
        return home.cardViewHolder.getChildCount();
    }

    @Test
    public void leftSwipeNeedsToGoBeyondTheHalfWidthOver2point2() {
        int edge = (int) Math.ceil(home.halfScreenWidth / 2.2);
        assertEquals(cards, dragTopCardTo(edge));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertEquals(0f, home.cardViewHolder.getChildAt(cards - 1).getRotation(), 0f);
        assertEquals(cards - 1, dragTopCardTo(edge - 1));
    }

    @Test
    public void rightSwipeNeedsToGoBeyondTheMirroredEdgeAndShortOfItIsNoTap() {
        int edge = (int) Math.floor(home.screenWidth - home.halfScreenWidth / 2.2);
        assertEquals(cards, dragTopCardTo(edge));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertEquals(cards - 1, dragTopCardTo(edge + 1));
    }
}
