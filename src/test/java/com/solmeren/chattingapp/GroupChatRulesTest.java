/*
 * Checks GroupChatActivity for a room it never joins. setUp signs up a user, opens the activity
 * with room name and JID extras, drains the main looper and sends one message, so every test
 * starts with exactly one outgoing entry in room.messages. One test checks that this entry stays
 * undelivered and that the member menu finds nobody. The other feeds a join notice and then the
 * room's echo carrying the same packet id, and expects the echo to mark the entry delivered rather
 * than add a row.
 */
package com.solmeren.chattingapp;

import android.content.Intent;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.shongi.chat.R;
import com.solmeren.host.AndroidHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The group chat when its room could not be joined (the service has no connection: its start is never
 * delivered here), and the own echo that the room hands back after a join notice.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatRulesTest {
    /**
     * A new host per test instance, closed again in tearDown.
     */
    private final AndroidHost host = new AndroidHost();
    private GroupChatActivity room;
    private String me;

    @Before
    public void setUp() throws Exception {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        // The returned id is kept so the echo test can send as this same user.
        me = AndroidHost.signUp("Gina Group", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class);
        intent.putExtra("room-name", "Lobby");
        intent.putExtra("room-jid", "lobby@conference.chatserver.example");
        room = Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
        // Runs work the activity posted during setup before the send button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        room.chatText.setText("anyone here?");
        room.findViewById(R.id.buttonSend).performClick();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void withoutTheRoomASentMessageStaysUndeliveredAndNoMembersAreFound() {
        assertEquals(1, room.messages.size());
        // The sent text is what getReceiverId returns for this entry.
        assertEquals("anyone here?", room.messages.get(0).getReceiverId());
        assertFalse(room.messages.get(0).isDelivered());
        // The input is cleared even though nothing was delivered.
        assertEquals("", room.chatText.getText().toString());

        room.findViewById(R.id.group_menu).performClick();
        assertEquals("No online members found", ShadowToast.getTextOfLatestToast());
        // With no members found, only the toast appears and no activity is started.
        assertNull(shadowOf(room).getNextStartedActivity());
    }

    @Test
    public void theOwnEchoAfterAJoinNoticeIsNotShownTwice() {
        // The echo must carry this packet id to be matched to the entry already shown.
        String packetId = room.messages.get(0).getMessageId();
        // Adds the second entry; the nickname Sam in its text comes from this participant address.
        new ParticipantStatusListener(room).joined("lobby@conference.chatserver.example/Sam/9");
        // Same sender, text and packet id as the sent message, as the room hands it back.
        room.onLoginResult(me, "Gina", "anyone here?", packetId);
        shadowOf(Looper.getMainLooper()).idle();
        // Two entries: the original and the join notice. The echo adds none.
        assertEquals(2, room.messages.size());
        assertEquals("Sam just joined", room.messages.get(1).getReceiverId());
        assertTrue(room.messages.get(0).isDelivered());
    }
}
