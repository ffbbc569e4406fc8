package com.solmeren.chattingapp;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.solmeren.config.AppConfig;
import com.solmeren.host.AndroidHost;
import com.solmeren.service.BackGroundService;
import com.solmeren.utils.JSONParser;
import com.solmeren.utils.UserSession;

import org.jivesoftware.smack.packet.Presence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: the presence (privacy) dialog and what the servers see; the presence codes home keeps. */
@RunWith(RobolectricTestRunner.class)
public class PresenceJobTest {
    private final AndroidHost host = new AndroidHost();

    @Before
    public void setUp() {
        AppConstants.chatStore = null;
        AppConstants.messageStore = null;
        AppConstants.userStore = null;
        AppConstants.homeScreenCards.clear();
        AppConstants.unreadCounts.clear();
    }

    @After
    public void tearDown() {
        if (HomeActivity.searchTask != null) {
            HomeActivity.searchTask.cancel(true);
        }
        host.close();
    }

    private static JSONObject user(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserByIds");
        params.put("user_id", id);
        return new JSONParser().makeHttpRequest(AppConfig.apiUrl, params);
    }

    private static String isOnline(String id) {
        return user(id).optJSONArray("user").optJSONObject(0).optString("isonline");
    }

    /** Picks the choice in the privacy dialog and confirms it. */
    private static void choose(HomeActivity home, int which) {
        AlertDialog dialog = home.privacyDialog;
        assertTrue(dialog.isShowing());
        dialog.getListView().performItemClick(null, which, which);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void busyOfflineAndOnlineReachTheWebApiAndTheChatServer() throws Exception {
        String me = AndroidHost.signUp("Privacy Me", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BackGroundService service = host.service(BackGroundService.class);
        assertTrue(host.runUntil(() -> "Online".equals(AndroidHost.presenceOf(me)), 10000));

        choose(home, 1);
        assertTrue(host.runUntil(() -> "Do Not Disturb".equals(AndroidHost.presenceOf(me)), 10000));
        assertEquals("true", isOnline(me));
        assertTrue(UserSession.getInstance(home).isPrivacyAccepted());

        home.drawerListView.performItemClick(null, 2, 2);
        choose(home, 2);
        assertTrue(host.runUntil(() -> AndroidHost.presenceOf(me) == null, 10000));
        assertTrue(host.runUntil(() -> "false".equals(isOnline(me)), 5000));
        assertTrue(service.getConnection().isConnected());

        home.drawerListView.performItemClick(null, 2, 2);
        choose(home, 0);
        assertTrue(host.runUntil(() -> "Online".equals(AndroidHost.presenceOf(me)), 10000));
        assertTrue(host.runUntil(() -> "true".equals(isOnline(me)), 5000));
    }

    @Test
    public void offlineChosenBeforeTheChatConnectionStillTellsTheWebApi() throws Exception {
        String me = AndroidHost.signUp("Early Me", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(null, host.service(BackGroundService.class).getConnection());
        choose(home, 2);
        assertTrue(host.runUntil(() -> "false".equals(isOnline(me)), 5000));
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        host.run(200);
        assertEquals(null, again.privacyDialog);
    }

    @Test
    public void sessionsAndOnlineFlagsBecomePresenceCodes() throws Exception {
        AndroidHost.signUp("Codes Me", true);
        String online = AndroidHost.signUp("Code Online", false);
        String away = AndroidHost.signUp("Code Away", false);
        String busy = AndroidHost.signUp("Code Busy", false);
        String hidden = AndroidHost.signUp("Code Hidden", false);
        host.online(online, Presence.Mode.available);
        host.online(away, Presence.Mode.away);
        host.online(busy, Presence.Mode.dnd);
        assertTrue(host.runUntil(() -> "Do Not Disturb".equals(AndroidHost.presenceOf(busy))
                && "Away".equals(AndroidHost.presenceOf(away)), 10000));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(host.runUntil(() -> home.chatButton.getVisibility() == View.VISIBLE, 20000));
        assertEquals(Integer.valueOf(1), AppConstants.unreadCounts.get(online));
        assertEquals(Integer.valueOf(2), AppConstants.unreadCounts.get(away));
        assertEquals(Integer.valueOf(3), AppConstants.unreadCounts.get(busy));

        Map<String, String> params = new HashMap<>();
        params.put("method", "setonlinestatus");
        params.put("userid", hidden);
        params.put("status", "false");
        new JSONParser().makeHttpRequest(AppConfig.apiUrl, params);
        new OnlineUsersTask(home).onPostExecute(user(hidden + "," + online));
        assertEquals(Integer.valueOf(4), AppConstants.unreadCounts.get(hidden));
        assertEquals(1, AppConstants.homeScreenCards.size());
        assertEquals(online, AppConstants.homeScreenCards.get(0).getId());
    }
}
