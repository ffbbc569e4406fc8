/*
 * Checks how BackGroundService splits incoming message bodies. One test sends five chat bodies
 * over a real peer connection and reads back the stored text, sender name and time. The other
 * feeds two group-chat packets straight to processPacket and records what an attached listener
 * hears.
 */
package com.solmeren.service;

import com.solmeren.bean.ChatMessage;
import com.solmeren.chattingapp.AppConstants;
import com.solmeren.host.AndroidHost;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The message body: SendMessageTask joins "text^`name^``time", the room screen "id^`name^``text";
 * the service splits them back.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBodyRulesTest {
    private final AndroidHost host = new AndroidHost();

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void chatBodySplitsBackIntoTextNameAndTime() throws Exception {
        AppConstants.chatStore = null;
        String me = AndroidHost.signUp("Body Me", true), peerId = AndroidHost.signUp("Peer Lee", false);
        host.connect(me);
        XMPPConnection peer = AndroidHost.xmpp(peerId, "Smack");
        // Expected results, in order: the text keeps everything before the ^` that precedes the
        // name, so a^`b and x^ survive. A ^`` inside the text stays, as 5^``6 shows. A body with
        // no separators keeps its whole text, with the peer's id as the name. A time that is not
        // digits, such as soon, comes back as a 13-digit value.
        String[] bodies = {"a^`b^`Peer Lee^``1500", "x^^`Peer Lee^``1600", "5^``6^`Peer Lee^``1700",
                "from another client", "hi^`Peer Lee^``soon"};
        for (String body : bodies) {
            Message message = new Message(me + "@" + AppConstants.xmppDomain, Message.Type.chat);
            message.setBody(body);
            peer.sendPacket(message);
        }
        // Waiting until all five are unread shows that none of the bodies, odd ones included, was
        // dropped.
        assertTrue(host.runUntil(() -> AppConstants.chatStore != null
                && AppConstants.chatStore.countUnreadFrom(me, peerId) == bodies.length, 10000));
        peer.disconnect();
        List<String> got = new ArrayList<>();
        for (ChatMessage m : AppConstants.chatStore.getConversation(me, peerId, true)) {
            // Only a time of exactly 13 digits becomes now, so 1500, 1600 and 1700 must come back
            // exactly as sent.
            got.add(m.getText() + "|" + m.getSenderName() + "|" + m.getTimestamp().replaceAll("^\\d{13}$", "now"));
        }
        assertEquals("[a^`b|Peer Lee|1500, x^|Peer Lee|1600, 5^``6|Peer Lee|1700, from another client|" + peerId
                + "|now, hi|Peer Lee|now]", got.toString());
    }

    @Test
    public void roomBodySplitsIntoIdNameAndText() {
        BackGroundService service = host.service(BackGroundService.class);
        List<String> heard = new CopyOnWriteArrayList<>();
        // Each heard packet is recorded as id|name|text|packetId in a list that accepts writes
        // from any thread.
        service.attachActivity((id, name, text, packetId) -> heard.add(id + "|" + name + "|" + text + "|" + packetId));
        for (String body : new String[]{"42^`Ann^``a^`b^``c", "no separators"}) {
            Message message = new Message("me@" + AppConstants.xmppDomain, Message.Type.groupchat);
            // The id follows the count heard so far, so the second body gets p1 only if the first
            // one was heard.
            message.setPacketID("p" + heard.size());
            message.setBody(body);
            service.processPacket(message);
        }
        // Only the first body reaches the listener: 42 and Ann come from before the first ^` and
        // the first ^``, and the rest, separators included, is the text. The body with no
        // separators produces no call.
        assertEquals("[42|Ann|a^`b^``c|p0]", heard.toString());
    }
}
