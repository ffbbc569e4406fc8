/*
 * Exercises the home drawer and its privacy dialog against the web API and the chat server. The
 * pick helper clicks a drawer row, drains the main looper, and describes any started activity as
 * its class name plus its USER_ID extra. The myId helper reads the stored user id. The api helper
 * sends one method call to the web API. The choose helper selects a privacy option in the open
 * dialog and confirms it. The tests cover each drawer row, signing out with and without a network,
 * row recycling while scrolling, the presence each privacy choice sets, and the numeric presence
 * codes that home keeps in AppConstants.userStatuses.
 */
package com.solmeren.chattingapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.shongi.chat.R;
import com.solmeren.bean.DrawerItemBean;
import com.solmeren.config.AppConfig;
import com.solmeren.host.AndroidHost;
import com.solmeren.service.BackGroundService;
import com.solmeren.utils.ComplexPreferences;
import com.solmeren.utils.JSONParser;
import com.solmeren.utils.UserSession;

import org.jivesoftware.smack.packet.Presence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6 the home drawer and J5 its privacy (presence) dialog; the presence codes home keeps. */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobTest {
    private final AndroidHost host = new AndroidHost();

    @After
    public void tearDown() {
        // Teardown goes through HomeJobTest.end, the home tests' own cleanup.
        HomeJobTest.end(host);
    }

    /**
     * Clicks the drawer row at the index, drains the main looper, and describes the next started
     * activity. For example, row 0 gives the ShowUserProfileActivity class name, a space, and the
     * user's id. If nothing was started, it returns null.
     */
    private static String pick(HomeActivity home, int item) {
        home.drawerListView.performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName() + " " + next.getStringExtra("USER_ID");
    }

    /**
     * Reads the signed-in id from the user-info preferences. It is null after sign-out.
     */
    private static String myId() {
        return ComplexPreferences.getComplexPreferences(RuntimeEnvironment.getApplication(),
                AppConstants.userInfoPreferenceName, Context.MODE_PRIVATE).getObject(AppConstants.idKey, String.class);
    }

    /**
     * Builds a form with the method, one key/value pair and status, then sends it to the API URL.
     * Status is passed as null for plain lookups.
     */
    private static JSONObject api(String method, String key, String value, String status) {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put(key, value);
        params.put("status", status);
        return new JSONParser().makeHttpRequest(AppConfig.apiUrl, params);
    }

    /**
     * Returns the isonline field of the first user in a getUserByIds reply, as a string such as
     * "true" or "false".
     */
    private static String isOnline(String id) {
        return api("getUserByIds", "user_id", id, null).optJSONArray("user").optJSONObject(0).optString("isonline");
    }

    /**
     * Requires the privacy dialog to be showing. It clicks the option at the index, confirms with
     * the positive button, and requires the dialog to be closed after the looper is drained.
     */
    private static void choose(HomeActivity home, int which) {
        AlertDialog dialog = home.privacyDialog;
        assertTrue(dialog.isShowing());
        dialog.getListView().performItemClick(null, which, which);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void eachItemOpensItsScreenAndSignOutEndsTheSession() throws Exception {
        HomeJobTest.reset(true);
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        String me = AndroidHost.signUp("Drawer Me", true);
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = screen.get();
        // The home screen's service must announce the user as Online before the drawer rows are
        // tried.
        assertTrue(host.runUntil(() -> "Online".equals(AndroidHost.presenceOf(me)), 10000));
        assertEquals(ShowUserProfileActivity.class.getName() + " " + me, pick(home, 0));
        assertEquals(ShowRoomsActivity.class.getName() + " null", pick(home, 1));
        // Row 2 starts no activity; it opens the privacy dialog, which is dismissed here so that
        // later picks start from a clean screen.
        assertEquals(null, pick(home, 2));
        assertTrue(home.privacyDialog.isShowing());
        home.privacyDialog.dismiss();
        assertEquals(FavoriteActivity.class.getName() + " null", pick(home, 3));
        assertEquals(SettingsActivity.class.getName() + " null", pick(home, 4));

        // Row 5 signs out. It opens LoginActivity, finishes home and clears the stored id.
        assertEquals(LoginActivity.class.getName() + " null", pick(home, 5));
        assertTrue(home.isFinishing());
        assertEquals(null, myId());
        BackGroundService signedIn = host.service(BackGroundService.class);
        host.deliverStops();
        // Delivering the pending service stops must end the signed-in service, so the host now
        // returns a different instance.
        assertNotSame(signedIn, host.service(BackGroundService.class));
        assertTrue(host.runUntil(() -> AndroidHost.presenceOf(me) == null, 10000));
        // the closing screen's start reaches the new service, which must connect nobody
        screen.pause().stop().destroy();
        // runUntil returning false means that, for the whole 8000 wait, neither a connection nor
        // the old user's presence appeared.
        assertFalse(host.runUntil(() -> host.service(BackGroundService.class).getConnection() != null
                || AndroidHost.presenceOf(me) != null, 8000));
    }

    @Test
    public void scrolledRowsShowTheirOwnItems() throws Exception {
        HomeJobTest.reset(true);
        AndroidHost.signUp("Scroll Me", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A separate ListView shares the drawer's adapter. At 480 by 150 it is short enough that
        // only some rows fit.
        ListView list = new ListView(home);
        list.setAdapter(home.drawerListView.getAdapter());
        // Selecting each position in turn and laying out again scrolls down step by step, which
        // makes the list reuse row views.
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 150);
        }
        assertTrue(list.getFirstVisiblePosition() > 1);
        // Each visible row's title must match the item at its own adapter position, so a reused
        // view must be refilled and must not keep an earlier title.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            assertEquals(((DrawerItemBean) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).getTitle(),
                    title.getText().toString());
        }
    }

    @Test
    public void signOutWithoutNetworkKeepsTheUser() throws Exception {
        HomeJobTest.reset(true);
        String me = AndroidHost.signUp("Stay Me", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Without a network, sign-out starts nothing and shows a toast, and both the screen and
        // the stored id stay.
        assertEquals(null, pick(home, 5));
        assertEquals("No internet Connected", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        assertEquals(me, myId());
    }

    @Test
    public void busyOfflineAndOnlineReachTheWebApiAndTheChatServer() throws Exception {
        HomeJobTest.reset(false);
        String me = AndroidHost.signUp("Privacy Me", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(host.runUntil(() -> "Online".equals(AndroidHost.presenceOf(me)), 10000));
        // Option 1 sets Do Not Disturb on the chat server. The web API still reports the user as
        // online, and the privacy choice is recorded as accepted.
        choose(home, 1);
        assertTrue(host.runUntil(() -> "Do Not Disturb".equals(AndroidHost.presenceOf(me)), 10000));
        assertEquals("true", isOnline(me));
        assertTrue(UserSession.getInstance(home).isPrivacyAccepted());

        pick(home, 2);
        // Option 2 removes the presence and sets isonline to false on the web API, while the chat
        // connection stays open.
        choose(home, 2);
        assertTrue(host.runUntil(() -> AndroidHost.presenceOf(me) == null, 10000));
        assertTrue(host.runUntil(() -> "false".equals(isOnline(me)), 5000));
        assertTrue(host.service(BackGroundService.class).getConnection().isConnected());

        pick(home, 2);
        // Option 0 restores Online both on the chat server and in the web API.
        choose(home, 0);
        assertTrue(host.runUntil(() -> "Online".equals(AndroidHost.presenceOf(me)), 10000));
        assertTrue(host.runUntil(() -> "true".equals(isOnline(me)), 5000));
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        host.run(200);
        // Privacy has been accepted, so a new home screen leaves its privacy dialog field null.
        assertEquals(null, again.privacyDialog);
    }

    @Test
    public void sessionsAndOnlineFlagsBecomePresenceCodes() throws Exception {
        HomeJobTest.reset(true);
        AndroidHost.signUp("Codes Me", true);
        String online = AndroidHost.signUp("Code Online", false);
        String away = AndroidHost.signUp("Code Away", false);
        String busy = AndroidHost.signUp("Code Busy", false);
        String hidden = AndroidHost.signUp("Code Hidden", false);
        host.online(away, Presence.Mode.away);
        host.online(busy, Presence.Mode.dnd);
        assertTrue(host.runUntil(() -> "Do Not Disturb".equals(AndroidHost.presenceOf(busy))
                && "Away".equals(AndroidHost.presenceOf(away)), 10000));
        HomeActivity home = HomeJobTest.homeWithCards(host, online);
        // The codes kept per user are 1 for online, 2 for away and 3 for do-not-disturb, taken
        // here from chat presence.
        assertEquals(Integer.valueOf(1), AppConstants.userStatuses.get(online));
        assertEquals(Integer.valueOf(2), AppConstants.userStatuses.get(away));
        assertEquals(Integer.valueOf(3), AppConstants.userStatuses.get(busy));

        api("setonlinestatus", "userid", hidden, "false");
        // The hidden user is marked offline through setonlinestatus. A getUserByIds reply for both
        // users is then passed straight to OnlineUsersTask.onPostExecute. The hidden user gets
        // code 4 and is kept out of the cards, so only the online user remains and the chat button
        // stays visible.
        new OnlineUsersTask(home).onPostExecute(api("getUserByIds", "user_id", hidden + "," + online, null));
        assertEquals(Integer.valueOf(4), AppConstants.userStatuses.get(hidden));
        assertEquals(1, AppConstants.homeScreenCards.size());
        assertEquals(online, AppConstants.homeScreenCards.get(0).getId());
        assertEquals(View.VISIBLE, home.chatButton.getVisibility());
    }
}
