package com.solmeren.chattingapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: the chat lists "All Chats" and "My Chats" over conversations the service stored. */
@RunWith(RobolectricTestRunner.class)
public class ChatListJobTest {
    private final AndroidHost host = new AndroidHost();
    private final XMPPConnection[] others = new XMPPConnection[2];
    private String me, ann, bob;

    @Before
    public void setUp() throws Exception {
        AppConstants.chatStore = null;
        AppConstants.messageStore = null;
        AppConstants.unreadCounts.clear();
        AppConstants.homeScreenCards.clear();
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        me = AndroidHost.signUp("List Owner", true);
        ann = AndroidHost.signUp("Ann Able", false);
        bob = AndroidHost.signUp("Bob Brown", false);
    }

    @After
    public void tearDown() {
        for (XMPPConnection other : others) {
            if (other != null) {
                other.disconnect();
            }
        }
        host.close();
    }

    /** Opens home, lets Ann and then Bob write to the signed-in user, and opens the list from home. */
    private Activity homeWithTwoMessages() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BackGroundService service = host.service(BackGroundService.class);
        assertTrue(host.runUntil(() -> service.getConnection() != null, 20000));
        String[] ids = {ann, bob};
        String[] names = {"Ann Able", "Bob Brown"};
        for (int i = 0; i < 2; i++) {
            others[i] = AndroidHost.connect(ids[i]);
            Message message = new Message(me + "@" + AppConstants.imageBaseUrl, Message.Type.chat);
            message.setBody("hello from " + names[i] + "^`" + names[i] + "^``" + System.currentTimeMillis());
            others[i].sendPacket(message);
            int stored = i + 1;
            assertTrue(host.runUntil(() -> AppConstants.messageStore != null
                    && AppConstants.messageStore.getAllUsers().size() == stored, 10000));
        }
        home.findViewById(R.id.home_chatlist_rl).performClick();
        return home;
    }

    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        TextView view = (TextView) row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void allChatsListsNewestFirstWithUnreadCountsAndTapOpensTheChat() throws Exception {
        Activity list = host.openNext(homeWithTwoMessages());
        assertTrue(list instanceof ChatListyActivity);
        ListView chats = (ListView) list.findViewById(R.id.chat_listview);
        assertEquals(2, chats.getAdapter().getCount());
        assertEquals("Bob", text(chats, 0, R.id.title));
        assertEquals("hello from Ann Able", text(chats, 1, R.id.desc));
        assertEquals("1", text(chats, 1, R.id.homescrren_msg_icon_tv));
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(list).getInt("noti", 0));

        chats.performItemClick(chats.getAdapter().getView(1, null, chats), 1, 1);
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ann, chat.getStringExtra("id"));
        assertEquals("Ann Able", chat.getStringExtra("name"));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(list).getInt("noti", 0));
    }

    @Test
    public void myChatsKeepsWhomIWroteAndDeletesAfterConfirm() throws Exception {
        Activity all = host.openNext(homeWithTwoMessages());
        BackGroundService service = host.service(BackGroundService.class);
        service.saveMessageToStore(true, me, "List Owner", bob, "hi Bob", "own-1", 0, System.currentTimeMillis(), "1");
        shadowOf(all).clickMenuItem(R.id.action_mychat);
        assertTrue(all.isFinishing());
        Activity mine = host.openNext(all);
        assertTrue(mine instanceof MyChatListyActivity);
        ListView chats = (ListView) mine.findViewById(R.id.chat_listview);
        assertEquals(1, chats.getAdapter().getCount());
        assertEquals("Bob", text(chats, 0, R.id.title));

        chats.setItemChecked(0, true);
        host.run(200);
        mine.getWindow().getDecorView().findViewById(R.id.action_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you really want to delete this conversation?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        host.run(500);
        assertEquals(0, chats.getCheckedItemCount());
        assertEquals(1, chats.getAdapter().getCount());

        chats.setItemChecked(0, true);
        host.run(200);
        mine.getWindow().getDecorView().findViewById(R.id.action_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        host.run(200);
        assertEquals(0, chats.getAdapter().getCount());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.list_empty_view).getVisibility());
        assertEquals(1, AppConstants.messageStore.getAllUsers().size());
        assertTrue(AppConstants.chatStore.getConversation(me, bob, true).isEmpty());
        assertNull(shadowOf(mine).getNextStartedActivity());
    }
}
