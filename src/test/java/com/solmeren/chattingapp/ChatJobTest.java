package com.solmeren.chattingapp;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shongi.chat.R;
import com.solmeren.bean.ChatUser;
import com.solmeren.host.AndroidHost;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.ChatStateManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9: the one-to-one chat with a peer whose app is a plain XMPP client. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {
    private final AndroidHost host = new AndroidHost();
    private XMPPConnection peer;
    private String me, peerId;
    private ChatActivity chat;

    @Before
    public void setUp() throws Exception {
        AppConstants.chatStore = null;
        AppConstants.messageStore = null;
        AppConstants.userStore = null;
        AppConstants.unreadCounts.clear();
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

    static ChatActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("id", id).putExtra("name", "Peer Lee").putExtra("image", "");
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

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
        Message message = new Message(to + "@" + AppConstants.imageBaseUrl, Message.Type.chat);
        message.setBody(body);
        DeliveryReceiptManager.addDeliveryReceiptRequest(message);
        from.sendPacket(message);
    }

    static View row(ChatActivity chat, int i) {
        return chat.messageAdapter.getView(i, null, chat.chatListView);
    }

    static String text(ChatActivity chat, int i) {
        return ((TextView) row(chat, i).findViewById(R.id.singleMessage)).getText().toString();
    }

    @Test
    public void storedConversationSendReceiveTickAndTyping() throws Exception {
        host.connect(me);
        peer = AndroidHost.xmpp(peerId, "Smack");
        List<Message> got = inbox(peer);
        say(peer, me, "stored hello^`Peer Lee^``1500000000000");
        assertTrue(host.runUntil(() -> AppConstants.chatStore != null && AppConstants.chatStore.hasMessagesFrom(peerId), 10000));

        chat = open(peerId);
        assertTrue(host.runUntil(() -> chat.messageAdapter != null && chat.chat != null, 10000));
        assertEquals(1, chat.messageAdapter.getCount());
        assertEquals("stored hello", text(chat, 0));

        View send = chat.findViewById(R.id.buttonSend);
        send.performClick();
        assertEquals(1, chat.messageAdapter.getCount());

        List<Object> states = new CopyOnWriteArrayList<>();
        peer.addPacketListener(states::add, new PacketExtensionFilter("composing", "http://jabber.org/protocol/chatstates"));
        chat.chatInput.setText("hello peer");
        assertTrue(host.runUntil(() -> !states.isEmpty(), 10000));
        send.performClick();
        assertEquals("", chat.chatInput.getText().toString());
        assertTrue(host.runUntil(() -> !got.isEmpty(), 10000));
        assertTrue(got.get(0).getBody(), got.get(0).getBody().matches("hello peer\\^`Chat Me\\^``\\d+"));
        assertTrue(host.runUntil(() -> row(chat, 1).findViewById(R.id.delivery_chk_img).getVisibility() == View.VISIBLE, 10000));
        assertEquals("hello peer", AppConstants.chatStore.getConversation(me, peerId, true).get(1).getText());
        assertEquals(R.drawable.available, shadowOf(chat.onlineIcon.getDrawable()).getCreatedFromResId());
        ChatUser contact = AppConstants.messageStore.getAllUsers().get(0);
        assertEquals(peerId + ": hello peer", contact.getUserId() + ": " + contact.getLastMessage());

        say(peer, me, "hi back^`Peer Lee^``1500000001000");
        assertTrue(host.runUntil(() -> chat.messageAdapter.getCount() == 3, 10000));
        assertEquals("hi back", text(chat, 2));

        ChatStateManager.getInstance(peer).setCurrentState(ChatState.composing,
                peer.getChatManager().createChat(me + "@" + AppConstants.imageBaseUrl, null));
        assertTrue(host.runUntil(() -> chat.titleName.getText().toString().equals("Peer typing..."), 10000));
        assertTrue(host.runUntil(() -> chat.titleName.getText().toString().equals("Peer"), 5000));
    }

    @Test
    public void emojiPopupInsertsAndDeletesAndLongPressCopies() {
        chat = open(peerId);
        assertTrue(host.runUntil(() -> chat.messageAdapter != null, 10000));
        View emoticon = chat.findViewById(R.id.chatting_emo);
        emoticon.performClick();
        github.ankushsachdeva.emojicon.l popup = ((EmoticonClickListener) shadowOf(emoticon).getOnClickListener()).emojiPopup;
        assertTrue(host.runUntil(popup::isShowing, 2000));
        chat.chatInput.setText("hi");
        chat.chatInput.setSelection(2);
        LinearLayout keys = (LinearLayout) popup.getContentView();
        GridView grid = (GridView) keys.getChildAt(0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("hi\uD83D\uDE00", chat.chatInput.getText().toString());
        keys.getChildAt(1).performClick();
        assertEquals("hi", chat.chatInput.getText().toString());

        chat.findViewById(R.id.buttonSend).performClick();
        chat.chatListView.getOnItemLongClickListener().onItemLongClick(chat.chatListView, row(chat, 0), 0, 0);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Message copied successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void busyPeerWithoutConversationGetsTheBusyDialog() {
        AppConstants.unreadCounts.put(peerId, 3);
        chat = open(peerId);
        host.run(300);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Peer is busy. Please try again later.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertTrue(chat.isFinishing());
    }
}
