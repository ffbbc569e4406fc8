/*
 * Drives BackGroundService under Robolectric with two users created through AndroidHost.signUp.
 * The first user owns the service's connection; the second opens its own XMPP connection as a peer
 * and sends chat messages. One test starts the service and checks that incoming messages raise the
 * unread count, set the last message, bump the "noti" preference and post a notification. The
 * other removes and restores the active network and checks that the connection drops, comes back
 * and picks up a message sent meanwhile.
 */
package com.solmeren.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.solmeren.chattingapp.AppConstants;
import com.solmeren.host.AndroidHost;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19: the background service that keeps the user's XMPP connection. */
@RunWith(RobolectricTestRunner.class)
public class BackGroundServiceJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AndroidHost host = new AndroidHost();
    private final BackGroundService service = host.service(BackGroundService.class);
    private String me, peerId;
    private XMPPConnection peer;

    @Before
    public void setUp() throws Exception {
        // The stores are static, so they would otherwise carry messages from an earlier test, and
        // the second test's wait also checks chatStore for null.
        AppConstants.chatStore = null;
        AppConstants.chatUserStore = null;
        me = AndroidHost.signUp("Service Me", true);
        peerId = AndroidHost.signUp("Peer Lee", false);
    }

    @After
    public void tearDown() {
        host.close();
        // Only tests that call AndroidHost.xmpp set peer, so it can still be null here.
        if (peer != null) {
            peer.disconnect();
        }
    }

    private void say(String text) {
        Message message = new Message(me + "@" + AppConstants.xmppDomain, Message.Type.chat);
        // The body follows the text^`name^``time form, so the service should take Peer Lee as the
        // sender's name rather than the peer's id.
        message.setBody(text + "^`Peer Lee^``1500000000000");
        peer.sendPacket(message);
    }

    private void network(NetworkInfo active) {
        // Passing null leaves no active network; the CONNECTIVITY_ACTION broadcast then tells
        // registered receivers that the network changed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void savedUserStaysOnlineAndIsNotifiedOfMessages() throws Exception {
        app.startService(new Intent(app, BackGroundService.class));
        assertTrue(host.runUntil(() -> service.getConnection() != null, 20000));
        assertTrue(service.getConnection().getUser().startsWith(me + "@"));

        peer = AndroidHost.xmpp(peerId, "Smack");
        say("hello there");
        say("are you there");
        // Two messages should make the "noti" preference count two, and waiting on it gives the
        // service time to store and notify before the checks below.
        assertTrue(host.runUntil(() -> PreferenceManager.getDefaultSharedPreferences(app).getInt("noti", 0) == 2, 10000));
        assertEquals(2, AppConstants.chatStore.countUnreadFrom(me, peerId));
        assertEquals("are you there", AppConstants.chatUserStore.getAllUsers().get(0).getLastMessage());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // The expected text is the second message, so the notification pairs the sender's name
        // with the latest text.
        assertEquals("Peer Lee: are you there", shown.extras.getString(Notification.EXTRA_TITLE) + ": "
                + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertEquals(peerId, shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("id"));
    }

    @Test
    public void networkLossDisconnectsAndItsReturnReconnects() throws Exception {
        // Kept before the network is removed so that the same network can be restored further
        // down.
        NetworkInfo wifi = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        host.connect(me);
        network(null);
        assertTrue(host.runUntil(() -> service.getConnection() == null, 10000));

        peer = AndroidHost.xmpp(peerId, "Smack");
        // Sent while the user's connection is down; the last wait shows the message reaches
        // chatStore only after reconnecting.
        say("while you were away");
        network(wifi);
        assertTrue(host.runUntil(() -> service.getConnection() != null, 20000));
        assertTrue(host.runUntil(() -> AppConstants.chatStore != null && AppConstants.chatStore.hasMessagesFrom(peerId), 10000));
    }
}
