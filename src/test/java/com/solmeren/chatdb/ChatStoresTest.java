/*
 * Exercises the SQLite stores directly, without any screen: OpenfireChatDb for messages, unread
 * counts, deletes and delivery ticks, UserDbHelper for the contact list, and BlockedUserDb for
 * blocks. Each test writes its rows through the stores' own insert and save methods, then checks
 * the counts and fields it reads back. The return values of the change methods are asserted as
 * well, showing when they report true and when false.
 */
package com.solmeren.chatdb;

import android.content.Context;

import com.solmeren.bean.ChatMessage;
import com.solmeren.bean.ChatUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The SQL of the stores that the chat lists, the badge and the chat screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ChatStoresTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final OpenfireChatDb chats = new OpenfireChatDb(context);

    /**
     * Inserts one message whose sender id also serves as the sender name and whose text is "text "
     * plus the message id; the read flag is passed as the string "true" or "false".
     */
    private void message(String from, String to, String id, boolean read) {
        chats.insertMessage(from, from, to, "text " + id, id, 0, 5, String.valueOf(read), "5");
    }

    /**
     * Wraps one user id in the list form that deleteConversationsWith and deleteUsers take.
     */
    private static ArrayList<ChatUser> only(String id) {
        return new ArrayList<>(Collections.singletonList(new ChatUser(id, id, "", null, 1, "")));
    }

    @Test
    public void unreadCountsPerSenderAndPerConversationUntilTheChatIsRead() {
        message("ann", "me", "1", false);
        message("ann", "me", "2", false);
        message("me", "ann", "3", true);
        message("bob", "me", "4", false);
        message("cy", "me", "5", true);
        // The first argument is the recipient and the second the sender: Ann sent two unread
        // messages to me, so the count is 2, while my only message to Ann (id 3) is read, so the
        // reversed pair gives 0.
        assertEquals(2, chats.countUnreadFrom("me", "ann"));
        assertEquals(0, chats.countUnreadFrom("ann", "me"));
        // Ann and Bob each have unread messages to me, but Cy's one message is read, so 2
        // conversations are counted.
        assertEquals(2, chats.countUnreadConversations());
        // Reading the me-Ann conversation with true returns all three messages in both directions
        // and marks them read, so Ann's unread count drops to 0 and only Bob's conversation still
        // counts.
        assertEquals(3, chats.getConversation("me", "ann", true).size());
        assertEquals(0, chats.countUnreadFrom("me", "ann"));
        assertEquals(1, chats.countUnreadConversations());
    }

    @Test
    public void deletingTakesBothDirectionsOfTheListedUsersOnlyAndSentMessagesGetTicked() {
        message("ann", "me", "1", true);
        message("me", "ann", "2", true);
        message("bob", "me", "3", false);
        message("ann", "bob", "4", false);
        // Removes the messages in both directions between me and Ann; Bob's message to me and
        // Ann's message to Bob are left in place.
        assertTrue(chats.deleteConversationsWith("me", only("ann")));
        assertTrue(chats.getConversation("me", "ann", true).isEmpty());
        assertEquals(1, chats.getConversation("me", "bob", true).size());
        assertEquals(1, chats.getConversation("ann", "bob", false).size());
        message("me", "ann", "sent", true);
        // Returns true only when a stored message has that id; an id never inserted gives false.
        assertTrue(chats.markDelivered("sent"));
        assertFalse(chats.markDelivered("unknown"));
        ArrayList<ChatMessage> conversation = chats.getConversation("me", "ann", true);
        // The message that markDelivered found now reads back as delivered.
        assertTrue(conversation.get(0).isDelivered());
        assertFalse(conversation.get(0).outgoing);
    }

    @Test
    public void contactsAreSavedOnceUpdatedAndDeletedByList() {
        UserDbHelper users = new UserDbHelper(context);
        assertTrue(users.saveUser("ann", "Ann", "pic", "hi", "", 100));
        // Saving an id that already exists returns false but still overwrites the name, last
        // message and timestamp; the null picture keeps the stored "pic", as the check below
        // shows.
        assertFalse(users.saveUser("ann", "Ann Able", null, "later", "", 200));
        assertTrue(users.saveUser("bob", "Bob", null, "yo", "", 150));
        // saveContact reports success, yet Cy is not among the two entries that getAllUsers
        // returns.
        assertTrue(users.saveContact("cy", "Cy", null));
        ChatUser ann = users.getAllUsers().get(0);
        assertEquals(2, users.getAllUsers().size());
        assertEquals("Ann Able pic later 200", ann.getName() + " " + ann.getPicUrl() + " "
                + ann.getLastMessage() + " " + ann.getTimestamp());
        users.deleteUsers(only("ann"));
        assertEquals(1, users.getAllUsers().size());
        assertEquals("bob", users.getAllUsers().get(0).getUserId());
    }

    @Test
    public void blockedUsersAreBlockedUntilUnblocked() {
        BlockedUserDb blocked = new BlockedUserDb(context);
        assertTrue(blocked.blockUser("ann", "Ann", null, 1));
        // Blocking a user who is already blocked still returns true.
        assertTrue(blocked.blockUser("ann", "Ann", null, 2));
        assertTrue(blocked.isBlocked("ann"));
        assertFalse(blocked.isBlocked("bob"));
        assertTrue(blocked.unblockUser("ann"));
        assertFalse(blocked.isBlocked("ann"));
        // Unblocking a user who is no longer blocked returns false.
        assertFalse(blocked.unblockUser("ann"));
    }
}
