package com.solmeren.chattingapp;

import android.app.AlertDialog;
import android.app.Dialog;

import com.shongi.chat.R;
import com.solmeren.chatdb.OpenfireChatDb;
import com.solmeren.host.AndroidHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat's presence icon: codes 1 and 2 available, 3 busy (with the busy dialog), 4 or none offline. */
@RunWith(RobolectricTestRunner.class)
public class StatusIconRulesTest {
    private final AndroidHost host = new AndroidHost();
    private String me, peerId;
    private ChatActivity chat;

    @Before
    public void setUp() throws Exception {
        AppConstants.chatStore = null;
        AppConstants.userStore = null;
        AppConstants.unreadCounts.clear();
        me = AndroidHost.signUp("Icon Me", true);
        peerId = AndroidHost.signUp("Peer Lee", false);
    }

    @After
    public void tearDown() {
        host.close();
    }

    private int icon(Integer code) {
        if (code == null) {
            AppConstants.unreadCounts.remove(peerId);
        } else {
            AppConstants.unreadCounts.put(peerId, code);
        }
        chat.updateOnlineStatus();
        return shadowOf(chat.onlineIcon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void codesPickTheIconAndBusyWithoutConversationSaysSo() {
        chat = ChatJobTest.open(peerId);
        assertTrue(host.runUntil(() -> chat.messageAdapter != null, 10000));
        assertEquals(R.drawable.available, icon(1));
        assertEquals(R.drawable.available, icon(2));
        assertEquals(R.drawable.favorites_offline_icon, icon(4));
        assertEquals(R.drawable.favorites_offline_icon, icon(null));
        Dialog before = ShadowDialog.getLatestDialog();
        assertEquals(R.drawable.busy, icon(3));
        AlertDialog busy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(busy != before && busy.isShowing());
        assertEquals("Peer is busy. Please try again later.", shadowOf(busy).getMessage().toString());
    }

    @Test
    public void busyPeerWithStoredConversationStillOpens() {
        AppConstants.chatStore = new OpenfireChatDb(RuntimeEnvironment.getApplication());
        AppConstants.chatStore.insertMessage(peerId, "Peer Lee", me, "earlier", "m1", 0, 1000, "true", "1000");
        AppConstants.unreadCounts.put(peerId, 3);
        chat = ChatJobTest.open(peerId);
        assertTrue(host.runUntil(() -> chat.messageAdapter != null, 10000));
        assertEquals(1, chat.messageAdapter.getCount());
        assertEquals(R.drawable.busy, shadowOf(chat.onlineIcon.getDrawable()).getCreatedFromResId());
        assertEquals(chat.waitDialog, ShadowDialog.getLatestDialog());
    }
}
