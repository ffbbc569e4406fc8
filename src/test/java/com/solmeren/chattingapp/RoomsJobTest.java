/*
 * Robolectric tests of ShowRoomsActivity's room list. In the first test a second user joins a
 * multi-user chat room over their own XMPP connection, and the signed-in user's BackGroundService
 * connects. The list must then show the rooms and give the joined room an index of at least 1, and
 * a tap on that room starts GroupChatActivity with its name and JID. In the second test the screen
 * opens before any connection exists, so it must show an error dialog over an empty list; the test
 * then connects and presses Retry, and the rooms must load. AndroidHost delivers service starts
 * and runs the main looper throughout.
 */
package com.solmeren.chattingapp;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.shongi.chat.R;
import com.solmeren.bean.ItemInfo;
import com.solmeren.host.AndroidHost;
import com.solmeren.service.BackGroundService;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: the hosted rooms, listed over the service's connection, and a tap that opens one. */
@RunWith(RobolectricTestRunner.class)
public class RoomsJobTest {
    private final AndroidHost host = new AndroidHost();
    private final Application app = RuntimeEnvironment.getApplication();
    private XMPPConnection other;

    @Before
    public void setUp() {
        // ShowRoomsActivity.rooms is static and outlives each test, so without this clear
        // position() could find rooms left by an earlier test before any new load.
        ShowRoomsActivity.rooms.clear();
        FacebookSdk.sdkInitialize(app);
    }

    @After
    public void tearDown() {
        // Only the first test sets other; in the second it stays null.
        if (other != null) {
            other.disconnect();
        }
        host.close();
    }

    /**
     * signUp with true saves the user in the preferences. startService only queues the intent, and
     * host.runUntil hands it to the service through deliverStarts while it waits up to 20 s for a
     * connection.
     */
    private void signInAndConnect() throws Exception {
        AndroidHost.signUp("Room Guest", true);
        app.startService(new Intent(app, BackGroundService.class));
        BackGroundService service = host.service(BackGroundService.class);
        assertTrue(host.runUntil(() -> service.getConnection() != null, 20000));
    }

    /**
     * Builds each row through the adapter and compares its room_name text with the label,
     * returning the first match or -1. For example, rows "Lobby" and "Music Lovers" with the label
     * "Music Lovers" give 1.
     */
    private static int position(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.room_name);
            if (row.getText().toString().equals(label)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void listsTheHostedRoomsWithOccupantsAndOpensTheTappedOne() throws Exception {
        String pat = AndroidHost.signUp("Pat Player", false);
        other = AndroidHost.xmpp(pat, "Smack");
        // This join happens before the app connects, so the room already has an occupant when the
        // list loads.
        new MultiUserChat(other, "music@conference.chatserver.example").join("Pat/" + pat);
        signInAndConnect();
        Activity rooms = Robolectric.buildActivity(ShowRoomsActivity.class).setup().get();
        ListView list = (ListView) rooms.findViewById(R.id.chat_listview);
        // The rooms load asynchronously, so the test polls for one expected row before it checks
        // the others.
        assertTrue(host.runUntil(() -> position(list, "Movie Night") >= 0, 10000));
        assertTrue(position(list, "Lobby") >= 0 && position(list, "Travel Talk") >= 0);
        int music = position(list, "Music Lovers");
        assertTrue(((ItemInfo) list.getAdapter().getItem(music)).index >= 1);

        // A null view is enough here, since the test checks only the started intent; the position
        // and the id are both the row index.
        list.performItemClick(null, music, music);
        Intent chat = shadowOf(rooms).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        // Joining the two extras with a space lets one assertion check both.
        assertEquals("Music Lovers music@conference.chatserver.example",
                chat.getStringExtra("room-name") + " " + chat.getStringExtra("room-jid"));
    }

    @Test
    public void withoutConnectionOffersRetryThatLoadsOnceConnected() throws Exception {
        Activity rooms = Robolectric.buildActivity(ShowRoomsActivity.class).setup().get();
        // No user is signed in, so no connection exists and the load is expected to fail into an
        // AlertDialog within 5 s.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000));
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(" Chatrooms could not be loaded.",
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        ListView list = (ListView) rooms.findViewById(R.id.chat_listview);
        assertEquals(0, list.getAdapter().getCount());

        // Connects first so that the Retry press finds a live connection.
        signInAndConnect();
        error.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(() -> position(list, "Lobby") >= 0, 10000));
    }
}
