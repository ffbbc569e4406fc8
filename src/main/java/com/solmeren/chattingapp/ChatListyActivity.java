/*
 * Lists stored chat conversations and lets the user delete several at once. onResume reloads every
 * user from AppConstants.chatUserStore, sorts them with UserItemComparator and sets a fresh
 * ChatListAdapter. onCreate wires the custom action bar, item clicks and a modal multi-choice
 * mode. showDeleteConfirmation receives a selection and its action mode, and passes them to the
 * dialog listeners. The action_mychat menu item swaps to MyChatListyActivity without animation and
 * finishes this screen.
 */
package com.solmeren.chattingapp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.solmeren.chatdb.UserDbHelper;
import com.shongi.chat.R;

import java.util.ArrayList;
import java.util.Collections;

public class ChatListyActivity extends BaseActivity 
{

	RelativeLayout backButton,whiteBar;
	android.support.v7.app.ActionBar actionBar;
	ListView chatListView;
	View customActionBar;
	LayoutInflater inflater;
	
	TextView titleName,countryName;
	
	ArrayList<ChatUser>conversations;
	ChatListAdapter conversationAdapter;
	
	
	/**
	 * Plural wording is used for two or more selections; one or zero get the singular text. Yes
	 * passes the list and mode to DeleteConversationListener, and No passes the mode to
	 * CancelActionModeListener. Back and outside touches cannot cancel the dialog.
	 */
	final void showDeleteConfirmation(final ArrayList<ChatUser> arrayList,final ActionMode mode)
	{
		String message="";
		
		if(arrayList.size()>1)
		{
			message="Do you really want to delete selected conversations?";
		}
		else
		{
			message="Do you really want to delete this conversation?";
		}
		
		android.support.v7.app.AlertDialog.Builder builder=new android.support.v7.app.AlertDialog.Builder(this);
		builder.setTitle("Confirmation");
		builder.setMessage(message);
		builder.setPositiveButton("Yes", new DeleteConversationListener(this,arrayList,mode));
		builder.setNegativeButton("No", new CancelActionModeListener(this,mode));
		builder.setCancelable(false);
		builder.create().show();
	}
	 
	/**
	 * Creates the store held in AppConstants on first use and returns every stored user.
	 */
	private ArrayList<ChatUser> loadChats()
	{
		if(AppConstants.chatUserStore==null)
		{
			AppConstants.chatUserStore=new UserDbHelper(this);
		}
		
		ArrayList<ChatUser> result=AppConstants.chatUserStore.getAllUsers();
		
		return result;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_listy);
		
		AdView ad=(AdView)findViewById(R.id.adView);
		ad.loadAd(new AdRequest.Builder().build());
		
		
		Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		actionBar=getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("white")));
		actionBar.setTitle((CharSequence)null);

		
		inflater=LayoutInflater.from(this);
		customActionBar=inflater.inflate(R.layout.custom_actionbar_white, null);
		
		titleName=(TextView)customActionBar.findViewById(R.id.title_text_name);
		countryName=(TextView)customActionBar.findViewById(R.id.title_text_country);
		backButton=(RelativeLayout)customActionBar.findViewById(R.id.actionbar_back_icon);

		titleName.setText("All Chats");
		whiteBar=(RelativeLayout)customActionBar.findViewById(R.id.actionbar_white_rl);
		countryName.setVisibility(View.GONE);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(customActionBar);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		
		chatListView=(ListView)findViewById(R.id.chat_listview);
		chatListView.setEmptyView(findViewById(R.id.list_empty_view));
		// Placeholder only; onResume, which always follows onCreate, fills the list.
		conversations=new ArrayList<ChatUser>();
		
		chatListView.setOnItemClickListener(new ChatListItemClickListener(this));
		backButton.setOnClickListener(new ChatListCloseClickListener(this));
		
		// Modal multi-choice lets a long press start an action mode. Selection events go to
		// ChatListActionModeCallback.
		chatListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		chatListView.setMultiChoiceModeListener(new ChatListActionModeCallback(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mychat, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Every item is reported as handled. Only action_mychat has an effect.
		int id = item.getItemId();

		if (id == R.id.action_mychat)
		{
			Intent intent=new Intent(this, MyChatListyActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, 0);
			overridePendingTransition(0, 0);
			finish();
		}
		return true;
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Rebuilt on every resume, so changes made in other screens show on return. A new adapter
		// replaces the old one rather than being notified.
		conversations=loadChats();
		Collections.sort(conversations, new UserItemComparator(this));
		conversationAdapter=new ChatListAdapter(this, conversations);
		chatListView.setAdapter(conversationAdapter);
	}
}
