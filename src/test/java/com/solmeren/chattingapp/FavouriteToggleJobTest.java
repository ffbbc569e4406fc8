package com.solmeren.chattingapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.shongi.chat.R;
import com.solmeren.chatdb.FavouriteUserStore;
import com.solmeren.host.AndroidHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: the favourite star in the chat's action bar. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteToggleJobTest {
    private final AndroidHost host = new AndroidHost();
    private String peerId;
    private ChatActivity chat;

    @Before
    public void setUp() throws Exception {
        AppConstants.chatStore = null;
        AppConstants.userStore = null;
        AppConstants.unreadCounts.clear();
        AndroidHost.signUp("Fav Me", true);
        peerId = AndroidHost.signUp("Peer Lee", false);
        chat = ChatJobTest.open(peerId);
        assertTrue(host.runUntil(() -> chat.messageAdapter != null, 10000));
    }

    @After
    public void tearDown() {
        host.close();
    }

    private int star() {
        return shadowOf(chat.favoriteIcon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void addThenRemoveAfterConfirm() {
        chat.favoriteIcon.performClick();
        assertTrue(host.runUntil(() -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(new FavouriteUserStore(chat).isFavourite(peerId));
        assertEquals(R.drawable.chatting_favorite_icon, star());

        chat.favoriteIcon.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to unfavourite Peer?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(() -> "Removed from favourites".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(new FavouriteUserStore(chat).isFavourite(peerId));
        assertEquals(R.drawable.chatting_favorite_icon_blank, star());
    }

    @Test
    public void withoutNetworkNothingChanges() {
        shadowOf((ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        chat.favoriteIcon.performClick();
        host.run(300);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No working internet connection found", shadowOf(error).getMessage().toString());
        assertFalse(new FavouriteUserStore(chat).isFavourite(peerId));
    }
}
