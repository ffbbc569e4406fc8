/*
 * Tests of the swipe thresholds on HomeActivity's card stack, using helpers from HomeJobTest to
 * build the screen and drag a card. A left drag must end below halfScreenWidth / 2.2 to remove a
 * card, and a right drag must end beyond the mirrored edge. A drag that stops short puts the card
 * back unrotated and starts no activity. Removing every card starts a search that refills the
 * stack.
 */
package com.solmeren.chattingapp;

import com.solmeren.host.AndroidHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The swipe thresholds of a home card: past them the card goes, short of them it comes back. */
@RunWith(RobolectricTestRunner.class)
public class UserCardTouchListenerTest {
    private final AndroidHost host = new AndroidHost();
    private HomeActivity home;
    private int cards;

    @Before
    public void setUp() throws Exception {
        HomeJobTest.reset(true);
        AndroidHost.signUp("Swipe Rules Me", true);
        home = HomeJobTest.homeWithCards(host, AndroidHost.signUp("Swipe Rules Other", false));
        // The starting card count is the baseline for every count checked later.
        cards = home.cardViewHolder.getChildCount();
    }

    @After
    public void tearDown() {
        HomeJobTest.end(host);
    }

    /** Drags the top card from the middle of the screen to x and answers how many cards are left. */
    private int dragTopCardTo(int x) {
        // The last child is the top card, since it is drawn last. Each drag starts at
        // halfScreenWidth, the middle of the screen.
        HomeJobTest.drag(home.cardViewHolder.getChildAt(home.cardViewHolder.getChildCount() - 1), home.halfScreenWidth, x);
        return home.cardViewHolder.getChildCount();
    }

    @Test
    public void leftSwipeNeedsToGoBeyondTheHalfWidthOver2point2AndTheLastCardStartsASearch() {
        // For example, with halfScreenWidth 540: 540 / 2.2 ≈ 245.45, and ceil gives 246. A drop at
        // 246 keeps the card, while one at 245 removes it.
        int edge = (int) Math.ceil(home.halfScreenWidth / 2.2);
        assertEquals(cards, dragTopCardTo(edge));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertEquals(0f, home.cardViewHolder.getChildAt(cards - 1).getRotation(), 0f);
        assertEquals(cards - 1, dragTopCardTo(edge - 1));
        // The static homeScreenCards list shrinks along with the views.
        assertEquals(cards - 1, AppConstants.homeScreenCards.size());
        // Dragging to x = 0 is always past the edge, so this loop empties the stack. The expected
        // result is one finished stack, a search started and new cards within 20 s.
        while (home.cardViewHolder.getChildCount() > 0) {
            dragTopCardTo(0);
        }
        assertTrue(home.searchStarted);
        assertEquals(1, home.finishedStacks);
        assertTrue(host.runUntil(() -> home.cardViewHolder.getChildCount() > 0, 20000));
    }

    @Test
    public void rightSwipeNeedsToGoBeyondTheMirroredEdgeAndShortOfItIsNoTap() {
        // Mirrored edge, for example with screenWidth 1080 and half 540: 1080 − 245.45 = 834.55,
        // and floor gives 834. A drop at 834 keeps the card, while one at 835 removes it.
        int edge = (int) Math.floor(home.screenWidth - home.halfScreenWidth / 2.2);
        assertEquals(cards, dragTopCardTo(edge));
        // No activity starts, so a short drag is not taken as a tap on the card.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertEquals(cards - 1, dragTopCardTo(edge + 1));
    }
}
