/*
 * Shows the saved profile fields and a bundled FAQ page under a white action bar titled "FAQs".
 * onCreate sets the toolbar, builds the custom action bar, finds the text views, then fills them
 * from the user info store through loadSettings. Sign out goes to LogoutClickListener, the back
 * icon to SettingsCloseListener, and the edit button and action bar area to
 * SettingsNoOpClickListener. The call order matters: setupActionBar creates backIcon and
 * actionBarRl, and the text views must exist before loadSettings writes to them.
 */
package com.solmeren.chattingapp;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmeren.bean.ChatUser;
import com.solmeren.utils.ComplexPreferences;
import com.shongi.chat.R;

import java.util.ArrayList;

public class SettingsActivity extends BaseActivity {

	RelativeLayout backIcon, actionBarRl;
	TextView titleName, titleCountry, editButton, signOutButton, nameText,
			countryText, cityText, jobText, ageText;
	FragmentManager fragmentManager;
	 String gender, country, city, job,age;
	ActionBar actionBar;
	LayoutInflater inflater;
	View actionBarView;
	private ArrayList<ChatUser> conversations;

	/**
	 * Points at the same user info store that LoginActivity fills at sign-in.
	 */
	ComplexPreferences prefs;

	/**
	 * getSupportActionBar returns null until setSupportActionBar has run, so this must follow it.
	 */
	private void setupActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("white")));
		actionBar.setTitle((CharSequence) null);
		inflater = LayoutInflater.from(this);
		actionBarView = inflater.inflate(R.layout.custom_actionbar_white, null);
		titleName = (TextView) actionBarView
				.findViewById(R.id.title_text_name);
		titleCountry = (TextView) actionBarView
				.findViewById(R.id.title_text_country);
		backIcon = (RelativeLayout) actionBarView
				.findViewById(R.id.actionbar_back_icon);
		titleName.setText("FAQs");
		actionBarRl = (RelativeLayout) actionBarView
				.findViewById(R.id.actionbar_white_rl);
		titleCountry.setVisibility(View.GONE);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(actionBarView);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	/**
	 * Reads each field once when the screen is created; edits made elsewhere show only when the
	 * activity is re-created.
	 */
	private void loadSettings() {
		prefs = ComplexPreferences.getComplexPreferences(SettingsActivity.this,
				AppConstants.userInfoPreferenceName, MODE_PRIVATE);
		gender = prefs.getObject(AppConstants.genderKey, String.class);
		country = prefs.getObject(AppConstants.countryKey,
				String.class);
		city = prefs.getObject(AppConstants.cityKey, String.class);
		job = prefs.getObject(AppConstants.occupationKey, String.class);
		age = prefs.getObject(AppConstants.ageKey, String.class);

		// The view named nameText receives the saved gender value.
		nameText.setText(gender);
		countryText.setText(country);
		cityText.setText(city);
		jobText.setText(job);
		ageText.setText(age);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Must run before the listeners below, since it assigns backIcon and actionBarRl.
		setupActionBar();

		fragmentManager = getSupportFragmentManager();

		conversations = new ArrayList<>();

		editButton = (TextView) findViewById(R.id.setting_Edit_tv);
		signOutButton = (TextView) findViewById(R.id.setting_signout_tv);
		nameText = (TextView) findViewById(R.id.setting_name_tv);
		countryText = (TextView) findViewById(R.id.setting_country_tv);
		cityText = (TextView) findViewById(R.id.setting_city_tv);
		jobText = (TextView) findViewById(R.id.setting_job_tv);
		ageText = (TextView) findViewById(R.id.setting_age_tv);

		// Runs after every text view has been found, since it writes into all of them.
		loadSettings();
		signOutButton.setOnClickListener(new LogoutClickListener(this));
		editButton.setOnClickListener(new SettingsNoOpClickListener(this));
		// actionBarRl is the view found under actionbar_white_rl in setupActionBar.
		actionBarRl.setOnClickListener(new SettingsNoOpClickListener(this));
		backIcon.setOnClickListener(new SettingsCloseListener(SettingsActivity.this));
		WebView wv = (WebView) findViewById(R.id.faq_webview);
		// The page is loaded from the app's assets folder, so it needs no network.
		wv.loadUrl("file:///android_asset/faq/FAQ.html") ;

	}
}
