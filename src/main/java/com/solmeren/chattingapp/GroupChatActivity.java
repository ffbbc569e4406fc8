/*
 * Shows one multi-user chat room over the Smack connection held by the inherited background
 * service. onResume starts and binds that service when none is set, and otherwise calls joinRoom.
 * joinRoom rebuilds the room from scratch each time, and onPause or a back press leaves it. The
 * messages list is shared with the list adapter, so any change to it must be followed by a redraw.
 * Incoming messages arrive through onLoginResult and are handed to the inherited handler. The
 * group menu uses loadMembers and showMembers to list the other people in the room.
 */
package com.solmeren.chattingapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.solmeren.adapter.ChatMessageAdapter;
import com.solmeren.bean.ChatMessage;
import com.solmeren.bean.Member;
import com.solmeren.callback.LoginCallback;
import com.solmeren.fragment.ShowMemberFragment;
import com.solmeren.service.BackGroundService;
import com.shongi.chat.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.jivesoftware.smackx.muc.DefaultParticipantStatusListener;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

import github.ankushsachdeva.emojicon.EmojiconsPopup;

public class GroupChatActivity extends BaseActivity implements LoginCallback {

	ListView chatListView;
	ChatMessageAdapter adapter;
	ImageView backIcon, groupMenu;
	private ImageView sendButton;
	EditText chatText;
	TextView titleText;
	View actionBarView;
	LayoutInflater inflater;
	ArrayList<Member> members = new ArrayList<Member>();
	private ShowMemberFragment memberFragment;
	ProgressDialog progressDialog;
	MultiUserChat multiUserChat;
	private View rootView;

	final void setImageResourceTo(ImageView toImage, int imageRes) {
		toImage.setImageResource(imageRes);
	}

	/**
	 * Scans newest to oldest and marks only the first matching incoming message; outgoing matches
	 * are skipped, and so are rows without a message id (join and leave notices). An exception
	 * stops the whole scan and returns false.
	 */
	boolean isDuplicate(String messageId) {
		for (int i = messages.size() - 1; i >= 0; i--) {
			ChatMessage message = messages.get(i);
			try {
				// A null messageId throws here, and the catch turns that into a false result. A
				// null id on a row only fails the comparison.
				if (messageId.equalsIgnoreCase(message.getMessageId()))
					if (!message.outgoing) {

						messages.get(i).setDelivered(true);

						runOnUiThread(new GroupScrollToBottomRunnable(this));

						return true;
					}
			} catch (Exception ex) {
				ex.printStackTrace();
				break;
			}
		}
		return false;
	}

	/**
	 * Passed by reference to the adapter in onCreate, so clearing or marking rows here changes
	 * what the list shows.
	 */
	ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
	String roomName;
	String roomJid;
	DefaultParticipantStatusListener participantListener;

	private AdView adView;

	/**
	 * Joins with the nickname firstName/userId, which makes each occupant address look like
	 * roomJid/Ana/42. loadMembers relies on that format. The call waits up to 5000 ms, and any
	 * failure is only printed.
	 */
	final void joinRoom() {
		try {
			// The join replays up to 10 earlier stanzas, so clearing first stops rows from
			// doubling after each pause and resume.
			messages.clear();
			if (adapter != null)
				adapter.notifyDataSetChanged();
			// Needs a set backgroundService; onResume only reaches this call when one is present.
			multiUserChat = new MultiUserChat(backgroundService.getConnection(), roomJid);
			DiscussionHistory history = new DiscussionHistory();
			history.setMaxStanzas(10);
			multiUserChat.join(getFirstName() + "/" + getMyUserId(), null,
					history, 5000);
			// Kept in a field so leaveRoom can remove the same listener instance.
			participantListener = new ParticipantStatusListener(this);
			multiUserChat.addParticipantStatusListener(participantListener);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Bound in onResume with flags 0 and unbound in onDestroy.
	 */
	private ServiceConnection serviceConnection = new GroupServiceConnection(
			this);

	/**
	 * Runs from both onPause and onBackPressed, and every error is printed and swallowed.
	 */
	private void leaveRoom() {
		try {
			if (multiUserChat != null) {
				multiUserChat
						.removeParticipantStatusListener(participantListener);
				multiUserChat.leave();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void setupAds() {
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

	}

	private void setupEmojiPopup() {
		final ImageView emojiImageView = (ImageView) findViewById(R.id.chatting_emo);
		final EmojiconsPopup popup = new EmojiconsPopup(
				rootView, this);

		popup.setSizeForSoftKeyboard();

		// Dismiss listener, so you can change emoji button back to default state
		popup.setOnDismissListener(new EmojiPopupDismissListener(this,
				emojiImageView));

		// React to soft keyboard visibility on emoji popup
		popup.setOnSoftKeyboardOpenCloseListener(new GroupEmojiPopupListener(this, popup));

		// Clicking the text field also acts on the emoji popup
		chatText.setOnClickListener(new GroupEmojiPopupDismissClickListener(this, popup));

		// Handle user input
		popup.setOnEmojiconClickedListener(new EmojiInsertListener(this));

		// Backspace handling
		popup.setOnEmojiconBackspaceClickedListener(new BackspaceClickListener(this));

		// Toggle soft keyboard visibility and emoji popup on button (emoji keyboard icon) click
		emojiImageView.setOnClickListener(new EmojiToggleClickListener(this,
				popup, emojiImageView));

	}

	ActionBar actionBar;

	@SuppressWarnings("deprecation")
	private void setupActionBar() {
		actionBar = getSupportActionBar();
		// parseColor accepts the colour name, so this gives an opaque white bar.
		actionBar.setBackgroundDrawable((new ColorDrawable(Color.parseColor("white"))));
		actionBar.setTitle((CharSequence) null);

		// get custom layout for actionbar
		inflater = LayoutInflater.from(this);
		// Inflated with no parent and then attached through setCustomView below.
		actionBarView = inflater.inflate(R.layout.custom_actionbar_groupchat,
				null);

		titleText = (TextView) actionBarView.findViewById(R.id.title_text_name);

		groupMenu = (ImageView) actionBarView.findViewById(R.id.group_menu);
		groupMenu.setClickable(true);
		groupMenu.setOnClickListener(new GroupChatClickListener(this));

		// Set OnClickListener on ActionBar back icon
		backIcon = (ImageView) actionBarView
				.findViewById(R.id.actionbar_back_icon_iv);
		backIcon.setOnClickListener(new GroupChatBackListener(this));

		// roomName must already be read from the intent, which is why onCreate calls this after
		// the extras.
		titleText.setText(roomName);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(actionBarView);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);

	}

	/**
	 * Splits each occupant on "/". For example, "room@muc/Ana/42" gives first name "Ana" at index
	 * 1 and user id "42" at index 2. Your own id is skipped. An address with fewer parts throws,
	 * which ends the scan and keeps the members already added.
	 */
	final void loadMembers() {
		members.clear();
		if (multiUserChat != null) {
			try {
				// load active members
				Iterator<String> ocupants = multiUserChat.getOccupants();
				while (ocupants.hasNext()) {
					String ocupant = ocupants.next();
					String[] ocupantDetail = ocupant.split("/");
					String fname = ocupantDetail[1];
					String username = ocupantDetail[2];
					if (username.equals(getMyUserId()))
						continue;
					Member member = new Member(fname, username, null);
					members.add(member);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// With at least one other member, the fetch task runs; with none, only a toast is shown.
		if (members.size() > 0) {
			new FetchUsersTask(this).execute(null, null);
		} else {
			Toast.makeText(this, "No online members found", Toast.LENGTH_LONG)
					.show();
		}
	}

	final void showMembers() {
		// Shows whatever the last loadMembers left in members.
		memberFragment = new ShowMemberFragment(this, members);
		memberFragment.show(getFragmentManager(), null);
	}

	@Override
	public boolean onLoginResult(String senderId, String message,
			String senderName, String pictureUrl) {
		// Posted to the handler, so the callback thread never touches views itself. The method
		// always reports false.
		handler.post(new IncomingMessageRunnable(this, senderId, pictureUrl,
				message, senderName));
		return false;
	}

	@Override
	public void onBackPressed() {
		// The room is left before super finishes the activity.
		leaveRoom();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading Members ...");
		// The dialog cannot be dismissed by the user, so it stays until code closes it.
		progressDialog.setCancelable(false);
		rootView = findViewById(R.id.root_view);

		sendButton = (ImageView) findViewById(R.id.buttonSend);
		sendButton.setOnClickListener(new GroupSendClickListener(this));

		chatText = (EditText) findViewById(R.id.chatText);
		// Both extras are null when the starting intent omits them. A null roomJid reaches the
		// MultiUserChat constructor in joinRoom.
		roomName = getIntent().getStringExtra("room-name");
		roomJid = getIntent().getStringExtra("room-jid");
		android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		chatListView = (ListView) findViewById(R.id.chat_listview);

		chatListView.setOnItemClickListener(new GroupItemClickListener(this));

		adapter = new ChatMessageAdapter(this, messages,
				R.layout.chatting_single_message_left);
		chatListView.setAdapter(adapter);

		// Runs after chatText and rootView are found, because the emoji popup setup uses both of
		// them.
		setupActionBar();

		setupEmojiPopup();

		setupAds();

	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onDestroy() {
		try {
			// Unbinding throws if onResume never bound the service, so the exception is caught so
			// destroy can go on.
			unbindService(serviceConnection);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			adView.destroy();
		} catch (Exception ex) {

		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The room is left on every pause and joined again on the next resume.
		leaveRoom();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no service yet, the room is not joined on this resume; joinRoom runs only when
		// backgroundService is already set.
		if (backgroundService == null) {
			Intent intent = new Intent(this, BackGroundService.class);
			startService(intent);
			bindService(intent, serviceConnection, 0);
		} else {
			joinRoom();
		}
	}

}
