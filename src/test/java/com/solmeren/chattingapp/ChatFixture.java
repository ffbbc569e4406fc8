/*
 * Base class for the chat screen tests. Before each test it clears the shared AppConstants stores
 * and status map, then signs up the signed-in user `me` and the peer `peerId`. Subclasses may
 * connect a raw XMPP connection into `peer`, which is disconnected after the host is closed.
 * open() starts ChatActivity with the peer. inbox and say act for the peer's side, and row and
 * text render rows of the opened chat's adapter.
 */
package com.solmeren.chattingapp;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.shongi.chat.R;
import com.solmeren.host.AndroidHost;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A signed-in user, a peer and the chat screen with the peer, for the chat screen's tests. */
public abstract class ChatFixture {
    final AndroidHost host = new AndroidHost();
    XMPPConnection peer;
    String me, peerId;
    ChatActivity chat;

    @Before
    public void setUp() throws Exception {
        AppConstants.chatStore = null;
        AppConstants.chatUserStore = null;
        AppConstants.blockedUserStore = null;
        AppConstants.userStatuses.clear();
        me = AndroidHost.signUp("Chat Me", true);
        peerId = AndroidHost.signUp("Peer Lee", false);
    }

    @After
    public void tearDown() {
        host.close();
        if (peer != null) {
            peer.disconnect();
        }
    }

    /** Opens the chat with the peer and waits for its stored conversation. */
    ChatActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("id", peerId).putExtra("name", "Peer Lee").putExtra("image", "");
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ChatActivity opened = chat;
        // Waits up to 10 s until the adapter exists or there is no wait dialog. The result is not
        // asserted here, so each test checks the state it needs.
        host.runUntil(() -> opened.messageAdapter != null || opened.waitDialog == null, 10000);
        return opened;
    }

    /**
     * Registers a listener on the connection and returns a list that keeps filling with each
     * received message that has a body; bodiless messages are skipped. A CopyOnWriteArrayList is
     * used because the listener adds from Smack's thread while the test reads it.
     */
    static List<Message> inbox(XMPPConnection connection) {
        List<Message> got = new CopyOnWriteArrayList<>();
        connection.addPacketListener(p -> {
            if (((Message) p).getBody() != null) {
                got.add((Message) p);
            }
        }, new PacketTypeFilter(Message.class));
        return got;
    }

    /** Sends a chat message as the peer's app does: body "text^`name^``time", receipt requested. */
    static void say(XMPPConnection from, String to, String body) {
        Message message = new Message(to + "@" + AppConstants.xmppDomain, Message.Type.chat);
        message.setBody(body);
        // Asks the receiver for a delivery receipt; ChatJobTest waits for the app's receipt to
        // come back.
        DeliveryReceiptManager.addDeliveryReceiptRequest(message);
        from.sendPacket(message);
    }

    /**
     * Renders position i with no recycled view, so the row reflects the adapter's current data.
     */
    View row(int i) {
        return chat.messageAdapter.getView(i, null, chat.chatListView);
    }

    String text(int i) {
        return ((TextView) row(i).findViewById(R.id.singleMessage)).getText().toString();
    }
}
