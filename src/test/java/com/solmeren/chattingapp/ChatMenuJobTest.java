/*
 * Drives the chat screen's overflow menu and favourite star under Robolectric, using the chat,
 * host and peer that the shared fixture opens. The pick helper taps the overflow icon and finds
 * the popup's ListView in the newest window root. It then clicks the item whose title matches. The
 * answer helper checks the latest alert dialog's message and presses one of its buttons. The tests
 * cover viewing photos, deleting a conversation, blocking and unblocking, the message count needed
 * before a call, and adding or removing a favourite with and without a network. After each step
 * that starts work, host.run or host.runUntil lets the results reach the screen before the next
 * check.
 */
package com.solmeren.chattingapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.shongi.chat.R;
import com.solmeren.chatdb.FavouriteUserStore;
import com.solmeren.chatdb.OpenfireChatDb;
import com.solmeren.chatdb.UserDbHelper;
import com.solmeren.host.AndroidHost;
import com.solmeren.sinch.CallScreenActivity;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: the chat's overflow menu; J11: its favourite star. */
@RunWith(RobolectricTestRunner.class)
public class ChatMenuJobTest extends ChatFixture {

    /** Opens the overflow menu and taps the item with the title. */
    private void pick(String title) {
        // The menu opens in its own window, so the host is run before that window is looked up.
        chat.overflowIcon.performClick();
        host.run(100);
        // The popup was attached last, so it is the final entry in the root names.
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        ListView list = find(WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1]));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched on the exact title text. String.valueOf turns a CharSequence title
            // into a String, and turns a null title into "null", so a null title never matches.
            if (title.equals(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                // No row view is passed; both the position and the id carry the index, which is
                // enough to fire the menu's item handler.
                list.performItemClick(null, i, i);
                host.run(100);
                return;
            }
        }
        // Reaching this line means the menu as shown has no item with that title, so the test
        // fails and names the title.
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Depth-first search for the first ListView under a view. It descends only into ViewGroups
     * that are not themselves ListViews and returns the first match found in a child. Otherwise it
     * returns the view itself if it is a ListView, or null.
     */
    private static ListView find(View view) {
        for (int i = 0; view instanceof ViewGroup && !(view instanceof ListView) && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    /**
     * Requires the newest dialog's message to equal the expected text exactly. It then presses the
     * given DialogInterface button and runs the host so the button's work finishes first.
     */
    private void answer(String message, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        host.run(100);
    }

    @Test
    public void viewPhotosAndDeleteConversation() {
        // a conversation kept from an earlier run of the app
        AppConstants.chatStore = new OpenfireChatDb(RuntimeEnvironment.getApplication());
        // Seeds one stored message and a matching user row, so the chat opens with history and a
        // last message that deletion must clear.
        AppConstants.chatStore.insertMessage(peerId, "Peer Lee", me, "hello", "m1", 0, 1000, "true", "1000");
        new UserDbHelper(RuntimeEnvironment.getApplication()).saveUser(peerId, "Peer Lee", null, "hello", "", 1000);
        open();
        // The seeded message is loaded from the store when the chat opens, giving exactly one row.
        assertEquals(1, chat.messageAdapter.getCount());

        pick("View photos");
        // View photos starts the profile screen for the peer, who is named by the USER_ID extra.
        Intent photos = shadowOf(chat).getNextStartedActivity();
        assertEquals(ShowUserProfileActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(peerId, photos.getStringExtra("USER_ID"));

        pick("Delete conversation");
        // Deletion must empty the adapter and the stored conversation, and must set the user's
        // last message to the empty string.
        assertEquals("Conversation deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(0, chat.messageAdapter.getCount());
        assertTrue(AppConstants.chatStore.getConversation(me, peerId, true).isEmpty());
        assertEquals("", new UserDbHelper(chat).getAllUsers().get(0).getLastMessage());
        // A second delete, with nothing left to remove, reports failure instead of success.
        pick("Delete conversation");
        assertEquals("Unable to delete conversation, please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blockedPeerMustBeUnblockedToChat() {
        ChatActivity first = open();
        pick("Block");
        answer("Do you really want to block Peer.", DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppConstants.blockedUserStore.isBlocked(peerId));
        // Opening the chat again while the peer is blocked shows the unblock prompt, and the
        // negative button closes that new screen.
        ChatActivity again = open();
        answer("You need to unblock Peer to continue chat.", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(again.isFinishing());

        // This screen was opened before the block. Sending here prompts again; the positive button
        // unblocks, but the text is not sent, so the count stays 0 until Send is tapped a second
        // time.
        chat = first;
        chat.chatInput.setText("hi");
        chat.findViewById(R.id.buttonSend).performClick();
        answer("You need to unblock Peer to continue chat.", DialogInterface.BUTTON_POSITIVE);
        assertFalse(AppConstants.blockedUserStore.isBlocked(peerId));
        assertEquals(0, chat.messageAdapter.getCount());
        chat.findViewById(R.id.buttonSend).performClick();
        assertEquals(1, chat.messageAdapter.getCount());
        pick("Block");
        answer("Do you really want to block Peer.", DialogInterface.BUTTON_POSITIVE);
        // While the peer is blocked, the menu offers Unblock in place of Block, and confirming it
        // clears the block.
        pick("Unblock");
        answer("Do you really want to unblock Peer.", DialogInterface.BUTTON_POSITIVE);
        assertFalse(AppConstants.blockedUserStore.isBlocked(peerId));
    }

    @Test
    public void callNeedsAHundredMessagesFirst() throws Exception {
        // Audio recording is granted up front, so the call path is not stopped by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        // A second session for the signed-in user, on its own resource, sends to the peer, and
        // inbox collects what the peer's session receives.
        XMPPConnection bulk = AndroidHost.xmpp(me, "Bulk");
        peer = AndroidHost.xmpp(peerId, "Smack");
        List<?> got = inbox(peer);
        AtomicInteger receipts = new AtomicInteger();
        // Each delivery receipt that comes back to the bulk session increments the counter. The
        // test uses this to know when the first 60 messages have been acknowledged.
        DeliveryReceiptManager.getInstanceFor(bulk).addReceiptReceivedListener((from, to, id) -> receipts.incrementAndGet());
        // 60 messages, each with its delivery receipt, are still below 100
        for (int i = 0; i < 100; i++) {
            say(bulk, peerId, "message " + i + "^`Chat Me^``" + i);
            // At i == 59, sixty messages have been sent. Once all 60 receipts are in, Call is
            // tried below the 100 threshold and must show the refusal dialog without starting any
            // activity.
            if (i == 59) {
                assertTrue(host.runUntil(() -> receipts.get() == 60, 10000));
                pick("Call");
                // The test waits while the latest dialog is a ProgressDialog, so that the refusal
                // dialog can be read.
                assertTrue(host.runUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog), 10000));
                answer("Please chat with the user for sometime before making a call.", DialogInterface.BUTTON_POSITIVE);
                assertEquals(null, shadowOf(chat).peekNextStartedActivity());
            }
        }
        // All 100 messages must reach the peer before the second attempt, and the bulk session is
        // closed first.
        assertTrue(host.runUntil(() -> got.size() == 100, 10000));
        bulk.disconnect();
        pick("Call");
        // With 100 messages exchanged, Call starts CallScreenActivity. Once the host opens that
        // screen, it shows the peer's id as the remote user.
        assertTrue(host.runUntil(() -> shadowOf(chat).peekNextStartedActivity() != null, 10000));
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(CallScreenActivity.class.getName(), call.getComponent().getClassName());
        CallScreenActivity screen = (CallScreenActivity) host.open(call);
        host.run(200);
        assertEquals(peerId, ((TextView) screen.findViewById(R.id.remote_user)).getText().toString());
    }

    /**
     * Returns the resource id that the icon's drawable was created from, which tells the filled
     * star from the blank one.
     */
    private int star() {
        return shadowOf(chat.favoriteIcon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void favouriteStarAddsAndRemovesAfterConfirm() {
        open();
        // The first tap adds the favourite with no prompt. The toast is awaited with runUntil
        // before the store and the icon are checked.
        chat.favoriteIcon.performClick();
        assertTrue(host.runUntil(() -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(new FavouriteUserStore(chat).isFavourite(peerId));
        assertEquals(R.drawable.chatting_favorite_icon, star());
        // The second tap asks for confirmation before the favourite is removed.
        chat.favoriteIcon.performClick();
        answer("Do you want to unfavourite Peer?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.runUntil(() -> "Removed from favourites".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(new FavouriteUserStore(chat).isFavourite(peerId));
        assertEquals(R.drawable.chatting_favorite_icon_blank, star());
    }

    @Test
    public void favouriteStarWithoutNetworkChangesNothing() {
        open();
        // With no active network, tapping the star shows a no-connection dialog, and the favourite
        // store is left unchanged.
        shadowOf((ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        chat.favoriteIcon.performClick();
        answer("No working internet connection found", DialogInterface.BUTTON_POSITIVE);
        assertFalse(new FavouriteUserStore(chat).isFavourite(peerId));
    }
}
