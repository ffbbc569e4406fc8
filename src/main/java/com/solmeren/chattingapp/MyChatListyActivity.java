/*
 * Shows the user's stored conversations, keeping only those whose user also appears among the
 * recipient ids for the logged-in user. onCreate sets up the banner ad, a white custom action bar
 * titled "My Chats" and the list with its empty view, click handler and modal multi-select.
 * onResume rebuilds the list each time: it loads and filters conversations, sorts them with
 * DescendingDateComparator and attaches a fresh ChatListAdapter. confirmDelete asks before a
 * delete and hands the chosen users and the action mode to the dialog listeners. The menu item
 * swaps to ChatListyActivity and closes this screen.
 */
package com.solmeren.chattingapp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.solmeren.adapter.ChatListAdapter;
import com.solmeren.bean.ChatUser;
import com.solmeren.chatdb.OpenfireChatDb;
import com.solmeren.chatdb.UserDbHelper;
import com.solmeren.utils.ComplexPreferences;
import com.shongi.chat.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class MyChatListyActivity extends BaseActivity {
	ListView chatListView;
	/**
	 * Replaced, not updated, by each onResume.
	 */
	ArrayList<ChatUser> conversations;
	ChatListAdapter conversationAdapter;
	
	ActionBar actionBar;
	LayoutInflater inflater;
	View actionBarView;
	TextView titleName, titleCountry;
	RelativeLayout backIcon, actionBarRl;
	

	/**
	 * One selected conversation gives the singular message; two or more give the plural one. Both
	 * buttons receive the action mode, and the dialog cannot be cancelled, so Yes or No must be
	 * pressed.
	 */
	final void confirmDelete(final ArrayList<ChatUser> chatUser,
			final ActionMode mode) {
		String message = "Do you really want to delete this conversation?";
		if (chatUser.size() > 1)
			message = "Do you really want to delete selected conversations?";

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				MyChatListyActivity.this);
		alertDialog.setTitle("Confirmation");
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton("Yes", new DeleteConfirmListener(
				MyChatListyActivity.this, chatUser, mode));
		alertDialog.setNegativeButton("No", new DeleteCancelListener(
				MyChatListyActivity.this, mode));
		alertDialog.setCancelable(false);
		AlertDialog alert = alertDialog.create();
		alert.show();
	}

	/**
	 * Creates the shared chatUserStore on first use. A local conversation is kept only if its user
	 * id appears in the recipient ids for the current user. An empty recipient list therefore
	 * removes every conversation.
	 */
	private ArrayList<ChatUser> loadConversations() {

		// Load locally stored conversations
		if (AppConstants.chatUserStore == null)
			AppConstants.chatUserStore = new UserDbHelper(this);
		ArrayList<ChatUser> localConversations = AppConstants.chatUserStore
				.getAllUsers();
		ComplexPreferences complexPreferences = ComplexPreferences
				.getComplexPreferences(this, AppConstants.userInfoPreferenceName,
						MODE_PRIVATE);
		// This id is the one saveUserPreferences stored under AppConstants.idKey at sign-in.
		String recipientUserId = complexPreferences.getObject(
				AppConstants.idKey, String.class);
		OpenfireChatDb openfireChatDb = new OpenfireChatDb(this);
		ArrayList<String> openfireConversations = openfireChatDb
				.getRecipientIds(recipientUserId);

		// Keep only conversations whose user is among the recipient ids
		Iterator<ChatUser> iterator = localConversations.iterator();
		while (iterator.hasNext()) {
			ChatUser chatUser = iterator.next();
			boolean flag = false;
			// The scan keeps going after a match, so the cost is conversations times recipient
			// ids; a match anywhere keeps the conversation.
			for (String recipientId : openfireConversations) {
				if (chatUser.getUserId().equals(recipientId)) {
					flag = true;
				}
			}
			if (flag == false)
				iterator.remove();
		}
		return localConversations;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_listy);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		// Ads are requested with a test device id registered on the builder.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_DEVICE_ID").build();
		mAdView.loadAd(adRequest);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("white")));
		actionBar.setTitle((CharSequence) null);
		inflater = LayoutInflater.from(this);
		actionBarView = inflater.inflate(R.layout.custom_actionbar_white, null);
		titleName = (TextView) actionBarView.findViewById(R.id.title_text_name);
		titleCountry = (TextView) actionBarView
				.findViewById(R.id.title_text_country);
		backIcon = (RelativeLayout) actionBarView
				.findViewById(R.id.actionbar_back_icon);
		titleName.setText("My Chats");
		actionBarRl = (RelativeLayout) actionBarView
				.findViewById(R.id.actionbar_white_rl);
		titleCountry.setVisibility(View.GONE);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(actionBarView);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);

		chatListView = (ListView) findViewById(R.id.chat_listview);

		// Set empty view in case of no data is present
		View emptyView = findViewById(R.id.list_empty_view);
		chatListView.setEmptyView(emptyView);

		// Stays empty until onResume loads the stored conversations.
		conversations = new ArrayList<>();

		chatListView.setOnItemClickListener(new MyChatListItemClickListener(this));

		backIcon.setOnClickListener(new BackClickListener(this));

		// Add multiple choice listener
		chatListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		chatListView.setMultiChoiceModeListener(new ChatSelectionListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.allchat, menu);
		return true;
	}

	/**
	 * Every item returns true, so all menu selections count as handled here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_mychat) {
			// Both the start and the exit transitions are disabled, so the swap between lists
			// shows no animation.
			Intent i = new Intent(this, ChatListyActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(i, 0);
			overridePendingTransition(0, 0);
			finish();
		}

		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume picks up deletions and new chats when the user returns to this
		// screen.
		conversations = loadConversations();
		// A new adapter is built each time instead of notifying the old one of changes.
		Collections.sort(conversations, new DescendingDateComparator(this));
		conversationAdapter = new ChatListAdapter(this, conversations);
		chatListView.setAdapter(conversationAdapter);
	}
}
