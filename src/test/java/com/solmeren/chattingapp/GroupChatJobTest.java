/*
 * Runs a group room end to end: Gina uses the app's GroupChatActivity, and Pat uses a separate
 * Smack connection that is already in the room. Setup signs up both users, gives Pat a picture
 * through the web API, joins Pat to the room, and waits for the app's background service to
 * connect. The rows helper renders each adapter row into one string, so whole conversations can be
 * compared as lists. The tests cover history on join, sending with delivery, join and leave
 * notices, leaving on back, the member list, opening a private chat from a message, and the emoji
 * popup.
 */
package com.solmeren.chattingapp;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.shongi.chat.R;
import com.solmeren.bean.Member;
import com.solmeren.config.AppConfig;
import com.solmeren.fragment.ShowMemberFragment;
import com.solmeren.host.AndroidHost;
import com.solmeren.service.BackGroundService;
import com.solmeren.utils.JSONParser;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: a room joined with its history and talked in with a second participant, Pat. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobTest {
    private static final String ROOM = "travel@conference.chatserver.example";
    /**
     * Pat's picture URL, set through the API and expected back unchanged in the member list.
     */
    private static final String PICTURE = "http://127.0.0.1:18080/thumbnails/chatTips001.png";
    private final AndroidHost host = new AndroidHost();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Messages that Pat's room listener hears, stored in a thread-safe list because the listener
     * is not called on the test thread.
     */
    private final List<String> patHears = new CopyOnWriteArrayList<>();
    private XMPPConnection other;
    private MultiUserChat patRoom;
    private String me, pat;
    private GroupChatActivity room;

    @Before
    public void setUp() throws Exception {
        FacebookSdk.sdkInitialize(app);
        me = AndroidHost.signUp("Gina Group", true);
        pat = AndroidHost.signUp("Pat Player", false);
        Map<String, String> picture = new HashMap<>();
        picture.put("method", "updatefbprofilepic");
        picture.put("user_id", pat);
        picture.put("current_pic", PICTURE);
        new JSONParser().makeHttpRequest(AppConfig.apiUrl, picture);
        other = AndroidHost.xmpp(pat, "Smack");
        patRoom = new MultiUserChat(other, ROOM);
        patRoom.addMessageListener(packet -> patHears.add(((Message) packet).getBody()));
        // Pat joins before Gina's screen opens, so Pat's message can be in the history and Pat
        // appears as a member.
        patRoom.join("Pat/" + pat);
        app.startService(new Intent(app, BackGroundService.class));
        BackGroundService service = host.service(BackGroundService.class);
        // The room screen needs the service's connection, so the test waits for it before any test
        // opens the room.
        assertTrue(host.runUntil(() -> service.getConnection() != null, 20000));
    }

    @After
    public void tearDown() {
        other.disconnect();
        host.close();
    }

    /**
     * Sends a body made of Pat's id, a separator, the name Pat, a second separator and a unique
     * text. It returns only the unique text, which the app shows as "Pat: " followed by that text.
     */
    private String patSays(String text) throws Exception {
        String unique = text + " " + System.nanoTime();
        Message message = patRoom.createMessage();
        message.setBody(pat + "^`Pat^``" + unique);
        patRoom.sendMessage(message);
        return unique;
    }

    private void openRoom() {
        Intent intent = new Intent(app, GroupChatActivity.class).putExtra("room-name", "Travel Talk").putExtra("room-jid", ROOM);
        room = Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
    }

    /**
     * Gina counts as joined when Pat's side sees an occupant with the nickname "Gina/" followed by
     * her id.
     */
    private boolean joined() {
        return patRoom.getOccupant(ROOM + "/Gina/" + me) != null;
    }

    /** The rows as shown: notices in brackets, others' messages as "name: text", own messages as text. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < room.chatListView.getAdapter().getCount(); i++) {
            // Every row is built fresh with no view to reuse, so the strings reflect each message
            // alone.
            View row = room.chatListView.getAdapter().getView(i, null, room.chatListView);
            TextView notice = (TextView) row.findViewById(R.id.admin_msg);
            TextView name = (TextView) row.findViewById(R.id.name);
            String text = ((TextView) row.findViewById(R.id.singleMessage)).getText().toString();
            rows.add(notice.getVisibility() == View.VISIBLE ? "[" + notice.getText() + "]"
                    : name.getVisibility() == View.VISIBLE ? name.getText() + ": " + text : text);
        }
        return rows;
    }

    private Fragment members() {
        // Returns the member-list fragment if it is currently attached, or null.
        return room.getFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof ShowMemberFragment).findFirst().orElse(null);
    }

    @Test
    public void joinsWithHistorySendsReceivesAnnouncesAndLeavesOnBack() throws Exception {
        String before = patSays("before you came");
        openRoom();
        // A message sent before the screen opens must appear as history once Gina has joined.
        assertTrue(host.runUntil(() -> joined() && rows().contains("Pat: " + before), 10000));

        int shown = rows().size();
        // A tap with empty input comes first; the row list checked later shows that it added
        // nothing.
        room.findViewById(R.id.buttonSend).performClick();
        String hello = "hello travellers " + System.nanoTime();
        room.chatText.setText(hello);
        room.findViewById(R.id.buttonSend).performClick();
        // Sending clears the input. Pat hears the body with Gina's id and first name, and the row
        // at the old count is then marked delivered.
        assertEquals("", room.chatText.getText().toString());
        assertTrue(host.runUntil(() -> patHears.contains(me + "^`Gina^``" + hello), 5000));
        assertTrue(host.runUntil(() -> room.messages.get(shown).isDelivered(), 5000));

        String welcome = patSays("welcome");
        patRoom.leave();
        patRoom.join("Pat/" + pat);
        assertTrue(host.runUntil(() -> rows().contains("[Pat just joined]"), 5000));
        // After Gina's own message, which shows as bare text, come Pat's message, the leave notice
        // and the join notice, in that order.
        assertEquals(Arrays.asList(hello, "Pat: " + welcome, "[Pat just left]", "[Pat just joined]"),
                rows().subList(shown, rows().size()));

        room.onBackPressed();
        // Pressing back must take Gina out of the room, as Pat's side sees it.
        assertTrue(host.runUntil(() -> !joined(), 5000));
    }

    @Test
    public void membersWithPicturesPrivateChatFromAMessageAndEmojis() throws Exception {
        openRoom();
        String tapMe = patSays("tap me");
        assertTrue(host.runUntil(() -> joined() && rows().contains("Pat: " + tapMe), 10000));
        room.findViewById(R.id.group_menu).performClick();
        // The group menu opens the member list, which is filled asynchronously, so the test waits
        // for the fragment.
        assertTrue(host.runUntil(() -> members() != null, 10000));
        AdapterView<?> list = (ListView) members().getView().findViewById(R.id.member_list);
        Member member = (Member) list.getItemAtPosition(0);
        // Steps through the member list until it reaches Pat's entry, whose name and picture come
        // from the web API.
        for (int i = 1; !pat.equals(member.getUserId()); i++) {
            member = (Member) list.getItemAtPosition(i);
        }
        assertEquals("Pat " + PICTURE, member.getName() + " " + member.getImageUrl());
        ((ShowMemberFragment) members()).dismiss();

        int tapped = rows().indexOf("Pat: " + tapMe);
        // Tapping Pat's message opens a private chat with Pat's id and first name, and with
        // from_group set to true.
        room.chatListView.performItemClick(null, tapped, tapped);
        Intent chat = shadowOf(room).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(pat + " Pat true", chat.getStringExtra("id") + " " + chat.getStringExtra("name") + " "
                + chat.getBooleanExtra("from_group", false));

        room.chatText.setText("hi");
        // The cursor is placed after "hi", so the emoji is inserted at the end.
        room.chatText.setSelection(2);
        room.findViewById(R.id.chatting_emo).performClick();
        assertTrue(host.runUntil(() -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().isShowing(), 2000));
        ViewGroup keys = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        ((AdapterView<?>) keys.getChildAt(0)).performItemClick(null, 0, 0);
        assertEquals("hi\uD83D\uDE00", room.chatText.getText().toString());
        // The popup's second child acts as a delete key, and removes the inserted emoji as one
        // unit.
        keys.getChildAt(1).performClick();
        assertEquals("hi", room.chatText.getText().toString());
        // Tapping the emoji button again closes the popup.
        room.findViewById(R.id.chatting_emo).performClick();
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }
}
