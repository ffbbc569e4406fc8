/*
 * Drives ChatActivity against a peer that is a plain Smack connection. In the main flow, a stored
 * incoming message shows on opening and an empty send is ignored. Typing sends a composing state,
 * a sent message reaches the peer as "text^`name^``time" and gets its tick, an incoming reply is
 * shown and receipted, and the peer's typing appears in the title. Other tests cover emoji input
 * and copying, the toast when sending fails, the busy-peer dialog, and how status codes pick the
 * online icon.
 */
package com.solmeren.chattingapp;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.shongi.chat.R;
import com.solmeren.chatdb.OpenfireChatDb;
import com.solmeren.host.AndroidHost;

import github.ankushsachdeva.emojicon.EmojiconsPopup;

import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.ChatStateManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9: the one-to-one chat with a peer whose app is a plain XMPP client; the status icon rules. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest extends ChatFixture {
    @Test
    public void storedConversationSendReceiveTickAndTyping() throws Exception {
        // The signed-in user is connected before the peer writes, so the background service
        // receives and stores the message before the screen is opened.
        host.connect(me);
        peer = AndroidHost.xmpp(peerId, "Smack");
        List<Message> got = inbox(peer);
        say(peer, me, "stored hello^`Peer Lee^``1500000000000");
        assertTrue(host.runUntil(() -> AppConstants.chatStore != null && AppConstants.chatStore.hasMessagesFrom(peerId), 10000));
        open();
        assertTrue(host.runUntil(() -> chat.chat != null, 10000));
        assertEquals(1, chat.messageAdapter.getCount());
        assertEquals("stored hello", text(0));

        View send = chat.findViewById(R.id.buttonSend);
        // With empty input, Send adds no row.
        send.performClick();
        assertEquals(1, chat.messageAdapter.getCount());
        List<Object> states = new CopyOnWriteArrayList<>();
        // Collects the composing chat-state packets the peer receives; typing into the input must
        // produce at least one.
        peer.addPacketListener(states::add, new PacketExtensionFilter("composing", "http://jabber.org/protocol/chatstates"));
        chat.chatInput.setText("hello peer");
        assertTrue(host.runUntil(() -> !states.isEmpty(), 10000));
        send.performClick();
        assertEquals("", chat.chatInput.getText().toString());
        assertTrue(host.runUntil(() -> !got.isEmpty(), 10000));
        // The body must be the typed text, "^`", the sender's display name, "^``" and a
        // millisecond timestamp.
        assertTrue(got.get(0).getBody(), got.get(0).getBody().matches("hello peer\\^`Chat Me\\^``\\d+"));
        // Row 1 is the message just sent; the test waits until its delivery tick becomes visible.
        assertTrue(host.runUntil(() -> row(1).findViewById(R.id.delivery_chk_img).getVisibility() == View.VISIBLE, 10000));
        assertEquals("hello peer", AppConstants.chatStore.getConversation(me, peerId, true).get(1).getText());
        // The sent text is stored as the conversation's second message and becomes the peer's last
        // message in the contact store.
        assertEquals("hello peer", AppConstants.chatUserStore.getAllUsers().get(0).getLastMessage());
        assertEquals(R.drawable.available, shadowOf(chat.onlineIcon.getDrawable()).getCreatedFromResId());

        List<String> receipts = new CopyOnWriteArrayList<>();
        // Records the ids of the receipts that the app sends back for the peer's messages.
        DeliveryReceiptManager.getInstanceFor(peer).addReceiptReceivedListener((from, to, id) -> receipts.add(id));
        say(peer, me, "hi back^`Peer Lee^``1500000001000");
        // Three rows: the stored hello, "hello peer" and this reply.
        assertTrue(host.runUntil(() -> chat.messageAdapter.getCount() == 3, 10000));
        assertEquals("hi back", text(2));
        assertTrue(host.runUntil(() -> !receipts.isEmpty(), 10000));
        ChatStateManager.getInstance(peer).setCurrentState(ChatState.composing,
                peer.getChatManager().createChat(me + "@" + AppConstants.xmppDomain, null));
        // The title shows the first word of "Peer Lee" plus " typing..." and goes back to plain
        // "Peer" within 5 s, with no further chat state sent by the peer.
        assertTrue(host.runUntil(() -> chat.titleName.getText().toString().equals("Peer typing..."), 10000));
        assertTrue(host.runUntil(() -> chat.titleName.getText().toString().equals("Peer"), 5000));
    }

    @Test
    public void emojiPopupInsertsAndDeletesAndLongPressCopies() {
        open();
        View emoticon = chat.findViewById(R.id.chatting_emo);
        emoticon.performClick();
        // The popup is held by the click listener set on the emoticon button.
        EmojiconsPopup popup = ((EmoticonClickListener) shadowOf(emoticon).getOnClickListener()).emojiPopup;
        assertTrue(host.runUntil(popup::isShowing, 2000));
        chat.chatInput.setText("hi");
        chat.chatInput.setSelection(2);
        LinearLayout keys = (LinearLayout) popup.getContentView();
        GridView grid = (GridView) keys.getChildAt(0);
        // Tapping the first emoji in the grid inserts it at the cursor after "hi"; the popup's
        // second child then deletes it as a whole, leaving "hi".
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("hi\uD83D\uDE00", chat.chatInput.getText().toString());
        keys.getChildAt(1).performClick();
        assertEquals("hi", chat.chatInput.getText().toString());

        // Sending "hi" creates row 0, whose long press copies the text to the clipboard and shows
        // a toast.
        chat.findViewById(R.id.buttonSend).performClick();
        chat.chatListView.getOnItemLongClickListener().onItemLongClick(chat.chatListView, row(0), 0, 0);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Message copied successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMessageThatCannotGoOutSaysSo() {
        open();
        // Waits up to 20 s for the service's connection; disconnecting it makes the next send fail
        // with a toast.
        assertTrue(host.runUntil(() -> chat.backgroundService != null && chat.backgroundService.getConnection() != null, 20000));
        chat.backgroundService.getConnection().disconnect();
        chat.chatInput.setText("lost");
        chat.findViewById(R.id.buttonSend).performClick();
        assertTrue(host.runUntil(() -> "Unable to send message".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void busyPeerWithoutConversationGetsTheBusyDialog() {
        // Status code 3 marks the peer busy; with no stored conversation, opening shows a dialog
        // whose OK button finishes the screen.
        AppConstants.userStatuses.put(peerId, 3);
        open();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Peer is busy. Please try again later.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertTrue(chat.isFinishing());
    }

    /**
     * Sets the peer's status code, has the screen refresh its icon and returns the icon's resource
     * id.
     */
    private int icon(Integer code) {
        AppConstants.userStatuses.put(peerId, code);
        chat.updateOnlineStatus();
        return shadowOf(chat.onlineIcon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void statusCodesPickTheIcon() {
        open();
        // Codes 1 and 2 give the available icon, 4 and a missing code give the offline icon, and 3
        // gives the busy icon.
        assertEquals(R.drawable.available, icon(1));
        assertEquals(R.drawable.available, icon(2));
        assertEquals(R.drawable.favorites_offline_icon, icon(4));
        assertEquals(R.drawable.favorites_offline_icon, icon(null));
        assertEquals(R.drawable.busy, icon(3));
    }

    @Test
    public void busyPeerWithStoredConversationStillOpens() {
        // With one stored message from the peer, a busy status still opens the chat. It shows the
        // message and the busy icon, and the latest dialog is the screen's wait dialog, not the
        // busy one.
        AppConstants.chatStore = new OpenfireChatDb(RuntimeEnvironment.getApplication());
        AppConstants.chatStore.insertMessage(peerId, "Peer Lee", me, "earlier", "m1", 0, 1000, "true", "1000");
        AppConstants.userStatuses.put(peerId, 3);
        open();
        assertEquals(1, chat.messageAdapter.getCount());
        assertEquals(R.drawable.busy, shadowOf(chat.onlineIcon.getDrawable()).getCreatedFromResId());
        assertEquals(chat.waitDialog, ShadowDialog.getLatestDialog());
    }
}
