/*
 * Covers the chat list screens reached from HomeActivity. allChats opens home and waits for the
 * background service's XMPP connection. Ann and then Bob each send one message, with a wait after
 * each until the contact store has grown by one. It then clicks home's chat list entry. The tests
 * check row order, unread badges, the "noti" preference, opening a chat, the delete confirmation
 * for one or several selected rows, and switching to My Chats and deleting there.
 */
package com.solmeren.chattingapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.shongi.chat.R;
import com.solmeren.host.AndroidHost;
import com.solmeren.service.BackGroundService;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: "All Chats" and "My Chats" over messages that Ann and then Bob sent to the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class ChatListJobTest {
    private final AndroidHost host = new AndroidHost();
    /**
     * Connections opened as the other users; tearDown disconnects each one before closing the
     * host.
     */
    private final List<XMPPConnection> others = new ArrayList<>();
    private String me, ann, bob;

    @Before
    public void setUp() throws Exception {
        AppConstants.chatStore = null;
        AppConstants.chatUserStore = null;
        AppConstants.userStatuses.clear();
        AppConstants.homeScreenCards.clear();
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        me = AndroidHost.signUp("List Owner", true);
        ann = AndroidHost.signUp("Ann Able", false);
        bob = AndroidHost.signUp("Bob Brown", false);
    }

    @After
    public void tearDown() {
        others.forEach(XMPPConnection::disconnect);
        host.close();
    }

    /** Opens home, lets Ann and then Bob write, and opens the chat list from home. */
    private Activity allChats() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BackGroundService service = host.service(BackGroundService.class);
        assertTrue(host.runUntil(() -> service.getConnection() != null, 20000));
        // Each sender's body uses the app's "text^`name^``time" form. Waiting until the store
        // holds 1 and then 2 users keeps Bob's message strictly after Ann's.
        for (String[] user : new String[][]{{ann, "Ann Able"}, {bob, "Bob Brown"}}) {
            others.add(AndroidHost.xmpp(user[0], "Smack"));
            Message message = new Message(me + "@" + AppConstants.xmppDomain, Message.Type.chat);
            message.setBody("hello from " + user[1] + "^`" + user[1] + "^``" + System.currentTimeMillis());
            others.get(others.size() - 1).sendPacket(message);
            assertTrue(host.runUntil(() -> AppConstants.chatUserStore != null
                    && AppConstants.chatUserStore.getAllUsers().size() == others.size(), 10000));
        }
        home.findViewById(R.id.home_chatlist_rl).performClick();
        // Returns the activity that the click on home started.
        return host.openNext(home);
    }

    /**
     * Renders the row with no recycled view and returns the view's text, or "" when the view is
     * not visible, so a hidden badge reads as empty.
     */
    private static String text(ListView list, int position, int id) {
        TextView view = (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static AlertDialog deleteChecked(Activity screen, ListView chats, int... positions) {
        for (int position : positions) {
            chats.setItemChecked(position, true);
        }
        // Idles the main looper 500 ms after checking the rows so the selection's delete action is
        // in the window before it is clicked; the confirm text is singular for one row and plural
        // for more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screen.getWindow().getDecorView().findViewById(R.id.action_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(positions.length > 1 ? "Do you really want to delete selected conversations?"
                        : "Do you really want to delete this conversation?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        return confirm;
    }

    @Test
    public void allChatsListsNewestFirstWithUnreadCountsAndTapOpensTheChat() throws Exception {
        Activity list = allChats();
        assertTrue(list instanceof ChatListyActivity);
        ListView chats = (ListView) list.findViewById(R.id.chat_listview);
        assertEquals(2, chats.getAdapter().getCount());
        // Bob wrote last, so his row comes first, titled with only the first word of "Bob Brown".
        assertEquals("Bob", text(chats, 0, R.id.title));
        assertEquals("hello from Ann Able", text(chats, 1, R.id.desc));
        // Ann's row shows a badge of 1 unread message.
        assertEquals("1", text(chats, 1, R.id.homescrren_msg_icon_tv));
        // "noti" goes from 2 to 1 once Ann's chat is opened from the list.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(list).getInt("noti", 0));

        // Position 1 is Ann's row.
        chats.performItemClick(null, 1, 1);
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ann + " Ann Able", chat.getStringExtra("id") + " " + chat.getStringExtra("name"));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(list).getInt("noti", 0));
    }

    @Test
    public void deletingAsksFirstAndMyChatsKeepsOnlyWhomIWrote() throws Exception {
        Activity all = allChats();
        ListView chats = (ListView) all.findViewById(R.id.chat_listview);
        // The negative button cancels: the selection is cleared and both conversations stay.
        deleteChecked(all, chats, 0, 1).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        host.run(500);
        assertEquals(0, chats.getCheckedItemCount());
        assertEquals(2, chats.getAdapter().getCount());

        BackGroundService service = host.service(BackGroundService.class);
        for (String to : new String[]{ann, bob}) {
            // Stores one outgoing message from the owner to each peer through the service, with
            // ids "own-" plus the peer's id; Bob's is saved last.
            service.saveMessageToStore(true, me, "List Owner", to, "hi", "own-" + to, 0, System.currentTimeMillis(), "1");
        }
        // The My Chats menu item finishes All Chats and starts MyChatListyActivity.
        shadowOf(all).clickMenuItem(R.id.action_mychat);
        assertTrue(all.isFinishing());
        Activity mine = host.openNext(all);
        assertTrue(mine instanceof MyChatListyActivity);
        ListView myChats = (ListView) mine.findViewById(R.id.chat_listview);
        assertEquals("Bob", text(myChats, 0, R.id.title));

        // Confirming deletes Bob's row. Only Ann stays in the list and the contact store, all of
        // Bob's messages are gone, and Ann's hello and the owner's hi remain.
        deleteChecked(mine, myChats, 0).getButton(Dialog.BUTTON_POSITIVE).performClick();
        host.run(200);
        assertEquals(1, myChats.getAdapter().getCount());
        assertEquals("Ann", text(myChats, 0, R.id.title));
        assertEquals(ann, AppConstants.chatUserStore.getAllUsers().get(0).getUserId());
        assertTrue(AppConstants.chatStore.getConversation(me, bob, true).isEmpty());
        assertEquals(2, AppConstants.chatStore.getConversation(me, ann, true).size());
    }
}
