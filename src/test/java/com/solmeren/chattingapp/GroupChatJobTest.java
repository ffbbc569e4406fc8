package com.solmeren.chattingapp;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: a room joined with its history, talked in with a second participant, its members and notices. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobTest {
    private static final String ROOM = "travel@conference.chatserver.example";
    private static final String PICTURE = "http://127.0.0.1:18080/thumbnails/chatTips001.png";
    private final AndroidHost host = new AndroidHost();
    private final Application app = RuntimeEnvironment.getApplication();
    private XMPPConnection other;
    private MultiUserChat patRoom;
    private String me, pat;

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
        other = AndroidHost.connect(pat);
        patRoom = new MultiUserChat(other, ROOM);
        patRoom.join("Pat/" + pat);
        app.startService(new Intent(app, BackGroundService.class));
        BackGroundService service = host.service(BackGroundService.class);
        assertTrue(host.runUntil(() -> service.getConnection() != null, 20000));
    }

    @After
    public void tearDown() {
        other.disconnect();
        host.close();
    }

    private void patSays(String text) throws Exception {
        Message message = patRoom.createMessage();
        message.setBody(pat + "^`Pat^``" + text);
        patRoom.sendMessage(message);
    }

    private ActivityController<GroupChatActivity> openRoom() {
        Intent intent = new Intent(app, GroupChatActivity.class);
        intent.putExtra("room-name", "Travel Talk");
        intent.putExtra("room-jid", ROOM);
        return Robolectric.buildActivity(GroupChatActivity.class, intent).setup();
    }

    /** The rows as shown: notices in brackets, others' messages as "name: text", own messages as text. */
    private static List<String> rows(GroupChatActivity room) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < room.chatListView.getAdapter().getCount(); i++) {
            View row = room.chatListView.getAdapter().getView(i, null, room.chatListView);
            TextView notice = (TextView) row.findViewById(R.id.admin_msg);
            TextView name = (TextView) row.findViewById(R.id.name);
            String text = ((TextView) row.findViewById(R.id.singleMessage)).getText().toString();
            rows.add(notice.getVisibility() == View.VISIBLE ? "[" + notice.getText() + "]"
                    : name.getVisibility() == View.VISIBLE ? name.getText() + ": " + text : text);
        }
        return rows;
    }

    private static ShowMemberFragment members(GroupChatActivity room) {
        for (android.app.Fragment fragment : room.getFragmentManager().getFragments()) {
            if (fragment instanceof ShowMemberFragment) {
                return (ShowMemberFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void joinsWithHistorySendsReceivesAnnouncesAndLeavesOnBack() throws Exception {
        String before = "before you came " + System.nanoTime();
        patSays(before);
        ActivityController<GroupChatActivity> controller = openRoom();
        GroupChatActivity room = controller.get();
        assertTrue(host.runUntil(() -> rows(room).contains("Pat: " + before), 10000));
        assertTrue(host.runUntil(() -> patRoom.getOccupant(ROOM + "/Gina/" + me) != null, 5000));

        room.chatText.setText("");
        room.findViewById(R.id.buttonSend).performClick();
        int shown = rows(room).size();
        String hello = "hello travellers " + System.nanoTime();
        room.chatText.setText(hello);
        room.findViewById(R.id.buttonSend).performClick();
        assertEquals("", room.chatText.getText().toString());
        Message sent = patRoom.nextMessage(5000);
        while (sent != null && (sent.getBody() == null || !sent.getBody().equals(me + "^`Gina^``" + hello))) {
            sent = patRoom.nextMessage(5000);
        }
        assertTrue(sent != null);
        assertTrue(host.runUntil(() -> room.messages.get(shown).isDelivered(), 5000));
        assertEquals(hello, rows(room).get(shown));
        assertEquals(shown + 1, rows(room).size());

        patSays("welcome Gina");
        patRoom.leave();
        patRoom.join("Pat/" + pat);
        assertTrue(host.runUntil(() -> rows(room).contains("[Pat just joined]"), 5000));
        assertEquals(rows(room).subList(shown, shown + 4),
                java.util.Arrays.asList(hello, "Pat: welcome Gina", "[Pat just left]", "[Pat just joined]"));

        room.onBackPressed();
        assertTrue(host.runUntil(() -> patRoom.getOccupant(ROOM + "/Gina/" + me) == null, 5000));
        controller.pause().stop().destroy();
    }

    @Test
    public void membersWithPicturesPrivateChatFromAMessageAndEmojis() throws Exception {
        GroupChatActivity room = openRoom().get();
        assertTrue(host.runUntil(() -> patRoom.getOccupant(ROOM + "/Gina/" + me) != null, 10000));
        String tapMe = "tap me " + System.nanoTime();
        patSays(tapMe);
        assertTrue(host.runUntil(() -> rows(room).contains("Pat: " + tapMe), 5000));

        room.findViewById(R.id.group_menu).performClick();
        assertTrue(host.runUntil(() -> members(room) != null, 10000));
        DialogFragment members = members(room);
        ListView list = (ListView) members.getView().findViewById(R.id.member_list);
        Member member = (Member) list.getAdapter().getItem(0);
        for (int i = 1; !pat.equals(member.getUserId()); i++) {
            member = (Member) list.getAdapter().getItem(i);
        }
        assertEquals("Pat", member.getName());
        assertEquals(PICTURE, member.getImageUrl());
        members.dismiss();

        int tapped = rows(room).indexOf("Pat: " + tapMe);
        room.chatListView.performItemClick(room.chatListView.getAdapter().getView(tapped, null, room.chatListView),
                tapped, tapped);
        Intent chat = shadowOf(room).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(pat, chat.getStringExtra("id"));
        assertEquals("Pat", chat.getStringExtra("name"));
        assertTrue(chat.getBooleanExtra("from_group", false));

        room.chatText.setText("hi");
        room.chatText.setSelection(2);
        room.findViewById(R.id.chatting_emo).performClick();
        assertTrue(host.runUntil(() -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().isShowing(), 2000));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        GridView grid = (GridView) ((ViewGroup) popup.getContentView()).getChildAt(0);
        grid.performItemClick(null, 0, 0);
        assertEquals("hi\uD83D\uDE00", room.chatText.getText().toString());
        ((ViewGroup) popup.getContentView()).getChildAt(1).performClick();
        assertEquals("hi", room.chatText.getText().toString());
        room.findViewById(R.id.chatting_emo).performClick();
        assertTrue(!popup.isShowing());
        assertNull(shadowOf(room).getNextStartedActivity());
    }
}
