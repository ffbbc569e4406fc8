/*
 * Shows another user's public profile from intent extras: a title of first name and age, a
 * subtitle of country or occupation, and a pager of photos. onCreate reads the extras, builds the
 * white custom action bar, then picks one image size from four screen-width bands and passes it
 * with the URL list to ImagePagerAdapter. The left and right arrows move through the pager via
 * their listeners, and the back icon closes the screen through CloseProfileListener.
 */
package com.solmeren.chattingapp;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.solmeren.adapter.ImagePagerAdapter;
import com.shongi.chat.R;

import java.util.ArrayList;

public class PublicProfileActivity extends BaseActivity{
	RelativeLayout backIcon, actionBarRl;
	TextView titleName, titleCountry;
	ImageView arrowLeft, arrowRight ;
	ViewPager viewPager ;
	String name, age, occupation, country,city ;
	ImagePagerAdapter imageAdapter;
	ArrayList<String> imageUrls;
	ActionBar actionBar;
	View actionBarView;
	LayoutInflater inflater;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_profile);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		imageUrls = new ArrayList<>();
		Bundle b = getIntent().getExtras();
		// The list from "ImagesArray" goes straight to the pager adapter; the empty list created
		// above is discarded.
		imageUrls = b.getStringArrayList("ImagesArray");
		name = b.getString("name");
		age = b.getString("age");
		occupation = b.getString("occupation");
		country = b.getString("country");
		city = b.getString("city");
		
		
		// Keeps only the text before the first space, so "Ann Lee" becomes "Ann"; a name with no
		// space is kept whole. A null name throws and falls back to "Unknown".
		try{
			name = name.split(" ")[0];
		}catch (Exception e) {
			name = "Unknown";
		}
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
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
		actionBarRl = (RelativeLayout) actionBarView
				.findViewById(R.id.relativeLayout1);
		// For example, name "Ann Lee" with age "28" shows "Ann, 28".
		titleName.setText(name + ", " + age);
		// Country wins when both are set; if only one is non-empty it is shown; if both are empty
		// the subtitle is hidden. For example, occupation "Nurse" with country "" shows "Nurse".
		if(occupation.equalsIgnoreCase("") || country.equalsIgnoreCase(""))
		{
			if(occupation.equalsIgnoreCase("") && country.equalsIgnoreCase(""))
			{
				titleCountry.setVisibility(View.GONE);
			}else
			{
				if(country.equalsIgnoreCase(""))
					titleCountry.setText(occupation);
				else
					titleCountry.setText(country);
			}
		}else
			titleCountry.setText(country);
		
		backIcon.setOnClickListener(new CloseProfileListener(this));
		actionBar.setCustomView(actionBarView);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		
		arrowLeft = (ImageView)findViewById(R.id.public_profile_arrow_left);
		arrowRight = (ImageView)findViewById(R.id.public_profile_arrow_right);
		viewPager = (ViewPager)findViewById(R.id.pager);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    // Bands by width in pixels: 320–479 gives 274x210, 480–719 gives 414x349, 720–1079 gives
	    // 628x563, 1080 and up gives 932x838. Widths under 320 fall to the else branch and get
	    // 414x349, the same as the 480 band; a 1440-pixel screen gets 932x838.
	    int imageWidth =0;
        int imageHeight=0;
        
        // Pick the image size from the screen width
        if (metrics.widthPixels >= 320 && metrics.widthPixels < 480) {
            imageWidth =274;
            imageHeight= 210;
            
        }else if (metrics.widthPixels >= 480 && metrics.widthPixels < 720){
        	imageWidth =414;
        	imageHeight= 349;
        	
        }else if (metrics.widthPixels >= 720 && metrics.widthPixels < 1080){
        	imageWidth =628;
        	imageHeight= 563;
        	
        }else if(metrics.widthPixels >= 1080){
        	imageWidth =932;
        	imageHeight= 838;
        }
        else
        {
        	imageWidth =414;
            imageHeight= 349;
        	
        }
        
        // The adapter receives the chosen size together with the URLs from the extras.
        imageAdapter = new ImagePagerAdapter(imageUrls, this, imageWidth, imageHeight);   
        viewPager.setAdapter(imageAdapter);
        
        arrowLeft.setOnClickListener(new PreviousPhotoListener(this));
        arrowRight.setOnClickListener(new NextPhotoListener(this));
	}
}
