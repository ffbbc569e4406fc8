/*
 * Builds the favourites screen in onCreate. The toolbar is installed as the support action bar,
 * then the custom search bar, then an empty adapter bound to the list, and last a background task
 * started with the current user's id. setupActionBar must run after setSupportActionBar, because
 * it reads getSupportActionBar. Each search, close and back listener is given this activity, so it
 * works on the fields assigned here.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.solmeren.adapter.FavoritesAdapter;
import com.solmeren.bean.HomeScreenCardUserInfoBean;
import com.solmeren.chatdb.FavouriteUserStore;
import com.shongi.chat.R;

import java.util.ArrayList;

/**
 * Lists the user's favourites under a white action bar whose search box filters them by first
 * name. The list starts empty and GetFavouriteTask fills it from the server.
 */
public class FavoriteActivity extends BaseActivity {

	TextView titleNameView;
	ImageView backIconView;
	FavoritesAdapter favoritesAdapter;
	FavouriteUserStore favoritesDatabase;
	FragmentManager fragmentManager;
	ListView favoritesList;
	ActionBar actionBar;
	View actionBarView;

	private void setupActionBar() {
		// Relies on the toolbar installed in onCreate just before this call; without it there may
		// be no support action bar to style.
		actionBar = getSupportActionBar();
		// parseColor accepts the colour name and gives opaque white.
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("white")));
		// A null title removes the default title text, so only the custom view's own title shows.
		actionBar.setTitle((CharSequence) null);
		actionBarView = LayoutInflater.from(this).inflate(
				R.layout.custom_actionbar_white_search, null);
		titleNameView = (TextView) actionBarView
				.findViewById(R.id.title_text_name);
		TextView titleCountry = (TextView) actionBarView
				.findViewById(R.id.title_text_country);
		backIconView = (ImageView) actionBarView
				.findViewById(R.id.actionbar_back_icon);
		SearchView searchView = (SearchView) actionBarView
				.findViewById(R.id.searchViewfav);
		titleNameView.setText("Favorites");
		// This bar needs only the title line, so the country line is taken out of the layout with
		// GONE rather than left as empty space.
		titleCountry.setVisibility(View.GONE);
		searchView.setOnQueryTextListener(new FavoriteSearchQueryListener(this));
		searchView.setOnCloseListener(new FavoriteSearchCloseListener(this));
		searchView.setOnSearchClickListener(new FavoriteHideSearchClickListener(this));
		backIconView.setOnClickListener(new FavoriteCloseClickListener(this));
		// The custom view shows only when custom display is on. Title and home are turned off so
		// they do not appear beside it.
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(actionBarView);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Assigns titleNameView and backIconView, which the search listeners change.
		setupActionBar();

		// Fetched before the adapter is built because the adapter is constructed with it.
		fragmentManager = getSupportFragmentManager();
		favoritesDatabase = new FavouriteUserStore(this);
		favoritesList = (ListView) findViewById(R.id.favorites_list);
		favoritesAdapter = new FavoritesAdapter(this,
				new ArrayList<HomeScreenCardUserInfoBean>(), fragmentManager);
		favoritesList.setAdapter(favoritesAdapter);

		// execute runs the task on AsyncTask's default serial executor, with getMyUserId as its
		// single parameter.
		new GetFavouriteTask(this).execute(getMyUserId());
	}
}
