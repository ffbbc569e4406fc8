/*
 * Tests placing a voice call from the chat screen's overflow menu, end to end. It signs up a
 * caller and a callee and sends 100 messages between them through the XMPP server, waiting until
 * the server API counts them. It then opens ChatActivity with the callee and waits for the Sinch
 * binder. The call item is tapped twice: the first tap, without RECORD_AUDIO, only asks for the
 * permission. The second tap, once the permission is granted, must start CallScreenActivity with a
 * CALL_ID the binder knows; the screen is opened, its labels are checked, and the call is hung up.
 */
package com.solmeren.chattingapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.shongi.chat.R;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallState;
import com.solmeren.config.AppConfig;
import com.solmeren.host.AndroidHost;
import com.solmeren.sinch.CallScreenActivity;
import com.solmeren.utils.JSONParser;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J20: a call from the chat menu, through SinchService, to the call screen and its hang-up. */
@RunWith(RobolectricTestRunner.class)
public class CallJobTest {
    private final AndroidHost host = new AndroidHost();

    @Before
    public void setUp() {
        // The static stores and the status map live in AppConstants across tests, so they are
        // cleared to keep an earlier test's data out of this one.
        AppConstants.chatStore = null;
        AppConstants.chatUserStore = null;
        AppConstants.blockedUserStore = null;
        AppConstants.userStatuses.clear();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Sends n chat messages from one user to another straight through the XMPP server, until archived. */
    private static void chat(String from, String to, int n) throws Exception {
        // Connects as `from` with TLS disabled and sends n chat messages to `to`. It then polls
        // the HTTP API's message_count for the pair every 100 ms, at most 100 times, until the
        // count reaches n, and disconnects either way.
        ConnectionConfiguration config = new ConnectionConfiguration(AppConfig.xmppHost, AppConfig.xmppPort,
                AppConstants.xmppDomain);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection connection = new XMPPConnection(config);
        connection.connect();
        connection.login(from, "YOUR_XMPP_PASSWORD", "test");
        for (int i = 0; i < n; i++) {
            Message message = new Message(to + "@" + AppConstants.xmppDomain, Message.Type.chat);
            message.setBody("hello " + i);
            connection.sendPacket(message);
        }
        Map<String, String> count = new HashMap<>();
        count.put("method", "message_count");
        count.put("user1", from);
        count.put("user2", to);
        // The loop simply ends after 100 polls, about 10 seconds, if the count is still short; no
        // exception is raised here.
        for (int i = 0; i < 100 && new JSONParser().makeHttpRequest(AppConfig.apiUrl, count).getInt("messageCount") < n; i++) {
            Thread.sleep(100);
        }
        connection.disconnect();
    }

    /** Taps the item of the popup menu shown last. */
    private static void tapMenuItem(int itemId) {
        // Takes the last root window, which is the popup opened by the preceding overflow click.
        // It collects that window's views, takes the first ListView as the menu's list, and clicks
        // every item whose id matches.
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        List<View> views = new ArrayList<>();
        LoginJobTest.collect(WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]), views);
        ListView list = (ListView) views.stream().filter(view -> view instanceof ListView).findFirst().get();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void callFromTheChatMenuOpensTheCallScreenAndHangsUp() throws Exception {
        AndroidHost.signUp("Cal Ler", true);
        String callee = AndroidHost.signUp("Cal Lee", false);
        chat(LoginJobTest.saved(AppConstants.idKey), callee, 100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("id", callee).putExtra("name", "Cal Lee").putExtra("image", LoginJobTest.PHOTO);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The call item relies on the Sinch service binder, so the test waits until the activity
        // has bound it.
        assertTrue(host.runUntil(() -> chat.getSinchBinder() != null, 5000));

        // without RECORD_AUDIO the call asks for it and places nothing
        chat.overflowIcon.performClick();
        tapMenuItem(R.id.call_user);
        assertTrue(host.runUntil(() -> shadowOf(chat).getLastRequestedPermission() != null, 10000));
        // The first tap only requests RECORD_AUDIO. The request shows up as an
        // ACTION_REQUEST_PERMISSIONS start, and with that consumed no other activity was started,
        // so no call screen opened.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(chat).getNextStartedActivity().getAction());
        assertNull(shadowOf(chat).getNextStartedActivity());

        // The grant is made on the application, which lets the second tap pass the permission
        // check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.overflowIcon.performClick();
        tapMenuItem(R.id.call_user);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        assertTrue(host.runUntil(() -> shadowOf(chat).peekNextStartedActivity() != null, 10000));
        Intent callIntent = shadowOf(chat).getNextStartedActivity();
        assertEquals(CallScreenActivity.class.getName(), callIntent.getComponent().getClassName());
        // The intent's CALL_ID must name a call that the binder already holds.
        Call call = chat.getSinchBinder().getCall(callIntent.getStringExtra("CALL_ID"));
        assertNotNull(call);

        CallScreenActivity screen = (CallScreenActivity) host.open(callIntent);
        // Gives the new screen 300 ms to bind and fill in the callee name and the call state.
        host.run(300);
        assertEquals(callee, ((TextView) screen.findViewById(R.id.remote_user)).getText().toString());
        assertEquals(screen.getString(R.string.call_progressing), ((TextView) screen.findViewById(R.id.call_state)).getText().toString());
        screen.findViewById(R.id.hangup_button).performClick();
        // The hang-up button ends the call at once, so its state is ENDED right after the click
        // and the screen is finishing.
        assertEquals(CallState.ENDED, call.getState());
        assertTrue(screen.isFinishing());
    }
}
