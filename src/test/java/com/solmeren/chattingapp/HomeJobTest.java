/*
 * Tests the home screen against users that AndroidHost signs up and brings online. The static
 * helpers reset, end, homeWithCards and drag are shared with ProfileJobTest. AppConstants holds
 * static stores, lists and maps that outlive activities, so they are cleared before each test.
 * Each test signs up its own user first, then other users, puts them online, builds HomeActivity
 * and polls with runUntil until the expected view or dialog state appears. Tests that redirect
 * AppConfig.apiUrl have it restored in tearDown.
 */
package com.solmeren.chattingapp;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shongi.chat.R;
import com.solmeren.bean.HomeScreenCardUserInfoBean;
import com.solmeren.config.AppConfig;
import com.solmeren.host.AndroidHost;
import com.solmeren.service.BackGroundService;
import com.solmeren.utils.ComplexPreferences;
import com.solmeren.utils.UserSession;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: the home screen's cards of online users, the chat and chat-list buttons, badge and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    private final AndroidHost host = new AndroidHost();
    /**
     * Read when the instance is created, before any test changes it, so tearDown can put back the
     * real API URL.
     */
    private final String apiUrl = AppConfig.apiUrl;

    @Before
    public void setUp() {
        // true marks privacy as accepted, so no privacy dialog covers the home screen.
        reset(true);
    }

    @After
    public void tearDown() {
        AppConfig.apiUrl = apiUrl;
        end(host);
    }

    /** Forgets what a former test left in the app's static fields; accepted skips the privacy dialog. */
    static void reset(boolean accepted) {
        AppConstants.chatStore = null;
        AppConstants.chatUserStore = null;
        AppConstants.blockedUserStore = null;
        // The lists and maps are emptied in place, so the same static instances stay in use.
        AppConstants.homeScreenCards.clear();
        AppConstants.userStatuses.clear();
        UserSession.getInstance(RuntimeEnvironment.getApplication()).setPrivacyAccepted(accepted);
    }

    static void end(AndroidHost host) {
        // searchTask is static and stays null until a search has begun. Cancelling it with true
        // asks a running search to stop, so it cannot keep going into the next test.
        if (HomeActivity.searchTask != null) {
            HomeActivity.searchTask.cancel(true);
        }
        host.close();
    }

    /** Puts the other user online and opens home until its cards are shown. */
    static HomeActivity homeWithCards(AndroidHost host, String other) throws Exception {
        host.online(other, Presence.Mode.available);
        // Waits up to 10000 ms until the other user is reported Online, so the home search can
        // count them.
        assertTrue(host.runUntil(() -> "Online".equals(AndroidHost.presenceOf(other)), 10000));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits up to 20000 ms; the chat button becoming visible is the sign that the cards were
        // built.
        assertTrue(host.runUntil(() -> home.chatButton.getVisibility() == View.VISIBLE, 20000));
        return home;
    }

    /** A finger put down on the card at fromX, moved to toX (when it differs) and lifted. */
    static void drag(View card, float fromX, float toX) {
        // All three events share the down time t and are stamped 0, 10 and 20 ms after it, at y
        // 200 with no meta state.
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        // With equal x values only down and up are sent, a tap. drag(card, 150, 150) is used this
        // way to open the profile.
        if (toX != fromX) {
            card.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 200, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    @Test
    public void showsOnlineUsersAsCardsAndOpensProfileAndChatOfTheTopCard() throws Exception {
        AndroidHost.signUp("Home Me", true);
        String other = AndroidHost.signUp("Card Other", false);
        HomeActivity home = homeWithCards(host, other);
        // The map records online users with the value 1.
        assertEquals(Integer.valueOf(1), AppConstants.userStatuses.get(other));
        int n = AppConstants.homeScreenCards.size();
        // Each card has one child view, in the same order as the list.
        assertEquals(n, home.cardViewHolder.getChildCount());
        // The child with the highest index is drawn last, so index n - 1 is the top card.
        HomeScreenCardUserInfoBean top = AppConstants.homeScreenCards.get(n - 1);
        View card = home.cardViewHolder.getChildAt(n - 1);
        assertEquals(top.getName() + ", " + top.getAge(),
                ((TextView) card.findViewById(R.id.home_card_name)).getText().toString());

        // A tap on the top card starts PublicProfileActivity with that card's name.
        drag(card, 150, 150);
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(PublicProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(top.getName(), profile.getStringExtra("name"));

        // The chat button opens ChatActivity for the top card's id, with from_home set.
        home.chatButton.performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(top.getId(), chat.getStringExtra("id"));
        assertTrue(chat.getBooleanExtra("from_home", false));
    }

    @Test
    public void aMessageRaisesTheUnreadBadgeAndTheChatListButtonOpensTheList() throws Exception {
        String me = AndroidHost.signUp("Badge Me", true);
        String other = AndroidHost.signUp("Badge Other", false);
        // The other user's connection, used below to send a message to this user.
        XMPPConnection phone = host.online(other, Presence.Mode.available);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BackGroundService service = host.service(BackGroundService.class);
        // Waits until the service has a connection, so the incoming message has somewhere to land.
        assertTrue(host.runUntil(() -> service.getConnection() != null, 10000));
        assertEquals("0", HomeActivity.messageCountView.getText().toString());

        // Addressed to this user's JID, which is the signed-up id followed by "@" and the XMPP
        // domain.
        Message message = new Message(me + "@" + AppConstants.xmppDomain, Message.Type.chat);
        message.setBody("Hello^`Badge^``" + System.currentTimeMillis());
        phone.sendPacket(message);
        // The badge goes from "0" to "1" and exactly one notification is posted.
        assertTrue(host.runUntil(() -> "1".equals(HomeActivity.messageCountView.getText().toString()), 10000));
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        // Opening the chat list also clears the posted notification, so the count drops to 0.
        home.findViewById(R.id.home_chatlist_rl).performClick();
        assertEquals(ChatListyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void nobodyFoundShowsTheRetryDialogAndRetryFindsUsers() throws Exception {
        AndroidHost.signUp("Lonely Me", true);
        String other = AndroidHost.signUp("Late Other", false);
        // An API address the assertions expect to fail, so the search ends with no users.
        AppConfig.apiUrl = "http://127.0.0.1:1/api/test.php";
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits up to 30000 ms because the failed search has to finish before the dialog shows.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 30000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No online user found", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The search flag is back to false once the empty search has ended.
        assertFalse(home.searchStarted);

        // The real URL is restored and the other user put online before Retry, so the second
        // search finds someone.
        AppConfig.apiUrl = apiUrl;
        host.online(other, Presence.Mode.available);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(() -> home.chatButton.getVisibility() == View.VISIBLE, 20000));
        // A successful retry also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aUserWithoutAFieldEndsTheSearchWithTheRetryDialog() throws Exception {
        AndroidHost.signUp("Field Me", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Calls the task's result handler directly with one user that lacks most fields. That
        // single incomplete user ends the search with the same dialog as an empty result.
        new OnlineUsersTask(home).onPostExecute(new JSONObject("{\"success\":\"true\",\"user\":[{\"id\":\"7\",\"isonline\":\"true\",\"name\":\"No City\"}]}"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No online user found", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(home.searchStarted);
    }

    @Test
    public void theRateDialogComesAfterFiveLaunches() throws Exception {
        AndroidHost.signUp("Rate Me", true);
        UserSession session = UserSession.getInstance(RuntimeEnvironment.getApplication());
        // Five recorded launches make the next home screen offer the rate dialog.
        for (int i = 0; i < 5; i++) {
            session.incrementLaunchCount();
        }
        HomeActivity home = homeWithCards(host, AndroidHost.signUp("Rate Other", false));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Showing the dialog resets the launch count to 0.
        assertEquals(0, session.getLaunchCount());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work before the rated flag and the store intent are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(session.isRated());
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
    }

    @Test
    public void theSearchPreferenceDialogKeepsCardsInTheAgeRange() throws Exception {
        AndroidHost.signUp("Range Me", true);
        // This user is signed up with age "50", outside the 20 to 30 range chosen below.
        String old = AndroidHost.signUp("Old Other", "50", false);
        host.online(old, Presence.Mode.available);
        HomeActivity home = homeWithCards(host, AndroidHost.signUp("Young Other", false));
        home.findViewById(R.id.home_preference_iv).performClick();
        // Gives the preference dialog fragment 200 ms to show before its views are looked up.
        host.run(200);
        // Each seek bar counts from 18, so its progress is the age minus 18: 2 sets a minimum of
        // 20 and 12 sets a maximum of 30.
        Dialog dialog = ((DialogFragment) home.preferenceDialog).getDialog();
        ((SeekBar) dialog.findViewById(R.id.preference_min_age_sb)).setProgress(20 - 18);
        ((SeekBar) dialog.findViewById(R.id.preference_max_age_sb)).setProgress(30 - 18);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved maximum is the age, 30, not the bar's progress of 12.
        assertEquals(Integer.valueOf(30), ComplexPreferences.getComplexPreferences(home,
                AppConstants.userInfoPreferenceName, Context.MODE_PRIVATE).getObject(AppConstants.normalizedMaxKey, Integer.class));
        // Applying the preferences starts a new search.
        assertTrue(home.searchStarted);
        assertTrue(host.runUntil(() -> home.chatButton.getVisibility() == View.VISIBLE, 20000));
        // The older user is still online in userStatuses, but the age range keeps them off every
        // card.
        assertTrue(AppConstants.userStatuses.containsKey(old));
        for (HomeScreenCardUserInfoBean card : AppConstants.homeScreenCards) {
            assertNotEquals(old, card.getId());
        }
    }
}
