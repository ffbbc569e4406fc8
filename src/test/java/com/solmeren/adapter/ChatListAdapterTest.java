package com.solmeren.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shongi.chat.R;
import com.solmeren.bean.ChatUser;
import com.solmeren.chatdb.OpenfireChatDb;
import com.solmeren.chattingapp.AppConstants;
import com.solmeren.utils.ComplexPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rows of the chat lists: presence icon, unread counter, name and time, also in recycled rows. */
@RunWith(RobolectricTestRunner.class)
public class ChatListAdapterTest {
    private static final String PICTURE = "http://127.0.0.1:18080/thumbnails/chatTips001.png";
    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);
    private ChatListAdapter adapter;

    @Before
    public void setUp() {
        ComplexPreferences prefs = ComplexPreferences.getComplexPreferences(context,
                AppConstants.userInfoPreferenceName, Context.MODE_PRIVATE);
        prefs.putObject(AppConstants.idKey, "me");
        prefs.commit();
        AppConstants.chatStore = new OpenfireChatDb(context);
        for (int i = 0; i < 12; i++) {
            AppConstants.chatStore.insertMessage("ann", "Ann", "me", "hi " + i, "a" + i, 0, i, "false", "" + i);
        }
        AppConstants.chatStore.insertMessage("bob", "Bob", "me", "yo", "b1", 0, 1, "false", "1");
        AppConstants.chatStore.insertMessage("cy", "Cy", "me", "read", "c1", 0, 1, "true", "1");
        AppConstants.unreadCounts.clear();
        AppConstants.unreadCounts.put("ann", 1);
        AppConstants.unreadCounts.put("bob", 3);
        ArrayList<ChatUser> users = new ArrayList<>();
        users.add(new ChatUser("ann", "Ann Able", "hi 11", PICTURE, 1_700_000_000_000L, ""));
        users.add(new ChatUser("bob", "Bob", "yo", PICTURE, 1_600_000_000_000L, ""));
        users.add(new ChatUser("cy", "Cy Clark", "read", PICTURE, 1_500_000_000_000L, ""));
        adapter = new ChatListAdapter(context, users);
    }

    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
    }

    private static int icon(View row) {
        return shadowOf(row.findViewById(R.id.chat_list_onlineicon_iv).getBackground()).getCreatedFromResId();
    }

    private static String time(long millis) {
        return new SimpleDateFormat("hh:mm a '\n' dd.MM.yyyy ").format(new Date(millis));
    }

    @Test
    public void rowsShowPresenceUnreadCountsAndFirstNames() {
        View ann = adapter.getView(0, null, parent);
        assertEquals("Ann", text(ann, R.id.title));
        assertEquals("12+", text(ann, R.id.homescrren_msg_icon_tv));
        assertEquals(R.drawable.available, icon(ann));
        View bob = adapter.getView(1, null, parent);
        assertEquals("1", text(bob, R.id.homescrren_msg_icon_tv));
        assertEquals(R.drawable.busy, icon(bob));
        View cy = adapter.getView(2, null, parent);
        assertEquals("-", text(cy, R.id.homescrren_msg_icon_tv));
        assertEquals(R.drawable.favorites_offline_icon, icon(cy));
    }

    @Test
    public void aRecycledRowShowsItsOwnThread() {
        View row = adapter.getView(0, null, parent);
        assertEquals(time(1_700_000_000_000L), text(row, R.id.counter));
        row = adapter.getView(2, row, parent);
        assertEquals("Cy", text(row, R.id.title));
        assertEquals("read", text(row, R.id.desc));
        assertEquals("-", text(row, R.id.homescrren_msg_icon_tv));
        assertEquals(R.drawable.favorites_offline_icon, icon(row));
        assertEquals(time(1_500_000_000_000L), text(row, R.id.counter));
    }
}
