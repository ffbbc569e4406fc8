/*
 * Builds a chat store with three threads and checks what ChatListAdapter puts in a row: first
 * name, unread counter, time and presence icon. Each row is passed back in for the next position,
 * so stale values must be replaced. The second test checks a thread with no stored messages and no
 * picture.
 */
package com.solmeren.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shongi.chat.R;
import com.solmeren.bean.ChatUser;
import com.solmeren.chatdb.OpenfireChatDb;
import com.solmeren.chattingapp.AppConstants;
import com.solmeren.host.AndroidHost;
import com.solmeren.utils.ComplexPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rows of the chat lists: presence icon, unread counter, name and time, also in recycled rows. */
@RunWith(RobolectricTestRunner.class)
public class ChatListAdapterTest {
    /**
     * One distinct time per user, in row order, so each row's time text differs.
     */
    private static final long[] TIMES = {1_700_000_000_000L, 1_600_000_000_000L, 1_500_000_000_000L};
    private static final String PICTURE = "http://127.0.0.1:18080/thumbnails/chatTips001.png";
    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);
    private final AndroidHost host = new AndroidHost();
    private ChatListAdapter adapter;

    @Before
    public void setUp() {
        ComplexPreferences prefs = ComplexPreferences.getComplexPreferences(context,
                AppConstants.userInfoPreferenceName, Context.MODE_PRIVATE);
        // The own id "me" is the same value every inserted message carries as its third argument;
        // commit is what writes it to the preferences file.
        prefs.putObject(AppConstants.idKey, "me");
        prefs.commit();
        AppConstants.chatStore = new OpenfireChatDb(context);
        // Twelve messages from ann stored with "false" are expected to show as "12+" and Bob's one
        // as "1". Cy's single message, stored with "true", leaves his counter hidden.
        for (int i = 0; i < 12; i++) {
            AppConstants.chatStore.insertMessage("ann", "Ann", "me", "hi " + i, "a" + i, 0, i, "false", "" + i);
        }
        AppConstants.chatStore.insertMessage("bob", "Bob", "me", "yo", "b1", 0, 1, "false", "1");
        AppConstants.chatStore.insertMessage("cy", "Cy", "me", "read", "c1", 0, 1, "true", "1");
        AppConstants.userStatuses.clear();
        // ann and bob get statuses 1 and 3, which the first test expects as the available and busy
        // icons; cy has no status and expects the offline icon.
        AppConstants.userStatuses.put("ann", 1);
        AppConstants.userStatuses.put("bob", 3);
        ArrayList<ChatUser> users = new ArrayList<>();
        String[][] rows = {{"ann", "Ann Able", "hi 11"}, {"bob", "Bob", "yo"}, {"cy", "Cy Clark", "read"}};
        for (int i = 0; i < 3; i++) {
            users.add(new ChatUser(rows[i][0], rows[i][1], rows[i][2], PICTURE, TIMES[i], ""));
        }
        adapter = new ChatListAdapter(context, users);
    }

    @After
    public void tearDown() {
        host.close();
    }

    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        // A hidden field reads as "-", so one string asserts both text and visibility.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
    }

    private static int icon(View row) {
        return shadowOf(row.findViewById(R.id.chat_list_onlineicon_iv).getBackground()).getCreatedFromResId();
    }

    private static String time(long millis) {
        // The pattern the assertions expect in the counter field: clock time, a line break, then
        // the date.
        return new SimpleDateFormat("hh:mm a '\n' dd.MM.yyyy ").format(new Date(millis));
    }

    @Test
    public void rowsShowPresenceUnreadCountsFirstNamesAndTimesAlsoWhenRecycled() {
        View row = adapter.getView(0, null, parent);
        assertEquals("Ann 12+ " + time(TIMES[0]), text(row, R.id.title) + " " + text(row, R.id.homescrren_msg_icon_tv)
                + " " + text(row, R.id.counter));
        assertEquals(R.drawable.available, icon(row));
        // The previous row is passed back in, as a list does when recycling, so Bob's row must
        // overwrite Ann's count and icon, and Cy's must hide Bob's count.
        row = adapter.getView(1, row, parent);
        assertEquals("Bob 1 " + time(TIMES[1]), text(row, R.id.title) + " " + text(row, R.id.homescrren_msg_icon_tv)
                + " " + text(row, R.id.counter));
        assertEquals(R.drawable.busy, icon(row));
        row = adapter.getView(2, row, parent);
        assertEquals("Cy - " + time(TIMES[2]), text(row, R.id.title) + " " + text(row, R.id.homescrren_msg_icon_tv)
                + " " + text(row, R.id.counter));
        assertEquals(R.drawable.favorites_offline_icon, icon(row));
    }

    @Test
    public void aThreadWithoutLastMessageOrKnownPictureHidesItsTimeAndSpinner() {
        ArrayList<ChatUser> users = new ArrayList<>();
        // The nanoTime suffix makes an id that no stored message uses; the last message and the
        // picture are null.
        users.add(new ChatUser("nobody-" + System.nanoTime(), "Dee", null, null, TIMES[0], ""));
        ChatListAdapter dee = new ChatListAdapter(context, users);
        // Ann's filled row is recycled here, so the expected "Dee - -" shows that her count and
        // time are hidden rather than left over.
        View row = dee.getView(0, adapter.getView(0, null, parent), parent);
        assertEquals("Dee - -", text(row, R.id.title) + " " + text(row, R.id.homescrren_msg_icon_tv)
                + " " + text(row, R.id.counter));
        View fresh = dee.getView(0, null, parent);
        // The fresh row is attached to a running activity so its picture handling can proceed.
        // runUntil then waits, with a limit of 10000 ms, for the spinner to become GONE, after
        // which the icon view must be visible.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(fresh);
        assertTrue(host.runUntil(() -> fresh.findViewById(R.id.chatting_list_image_progressbar).getVisibility() == View.GONE, 10000));
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.chat_list_icon_iv).getVisibility());
    }
}
