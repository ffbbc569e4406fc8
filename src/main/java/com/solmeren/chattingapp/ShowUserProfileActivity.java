/*
 * Shows a user's public profile. onCreate loads an ad banner, reads the user id from the "USER_ID"
 * extra and builds the white action bar with a back button. It then picks image sizes from the
 * screen width and starts UserProfileLoadTask. showErrorDialog offers a Retry through
 * ProfileRetryListener or a Cancel through ProfileExitDialogListener.
 */
package com.solmeren.chattingapp;

import android.app.AlertDialog;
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

public class ShowUserProfileActivity extends BaseActivity
{

    ActionBar actionBar;
    LayoutInflater inflater;
    View customActionBarView;
    RelativeLayout actionBarLayout;
    RelativeLayout backIcon;
    TextView titleName,titleCountry;

    ViewPager pager;
    ImagePagerAdapter adapter;
    ImageView arrowLeft,arrowRight;
    String name,age,occupation,userId;
    ArrayList<String> pictures;
    /**
     * The default 414 by 349 matches the 480 to 720 bucket and stays for screens narrower than 320
     * pixels, where no branch matches.
     */
    int imageWidth=414;
    int imageHeight=349;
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
        pictures=new ArrayList<>();
        userId=getIntent().getStringExtra("USER_ID");
        Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("white")));
        actionBar.setTitle((CharSequence) null);
        inflater = LayoutInflater.from(this);

        customActionBarView = inflater.inflate(R.layout.custom_actionbar_white, null);

        titleName = (TextView) customActionBarView.findViewById(R.id.title_text_name);
        titleCountry = (TextView) customActionBarView.findViewById(R.id.title_text_country);
        backIcon = (RelativeLayout) customActionBarView.findViewById(R.id.actionbar_back_icon);
        actionBarLayout = (RelativeLayout) customActionBarView
                .findViewById(R.id.relativeLayout1);
        backIcon.setOnClickListener(new ProfileCloseListener(this));
        actionBar.setCustomView(customActionBarView);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        arrowLeft=(ImageView) findViewById(R.id.public_profile_arrow_left);
        arrowRight=(ImageView) findViewById(R.id.public_profile_arrow_right);

        pager=(ViewPager) findViewById(R.id.pager);

        DisplayMetrics displayMetrics=new DisplayMetrics();
        // Width is read in physical pixels of the default display.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Width picks the image size: 1080 or more gives 932 by 838, 719 gives 414 by 349, 320
        // gives 274 by 210, and 300 keeps the default.
        if(displayMetrics.widthPixels>=320&&displayMetrics.widthPixels<480)
        {
            imageWidth=274;imageHeight=210;
        }
        else if(displayMetrics.widthPixels>=480&&displayMetrics.widthPixels<720)
        {
            imageWidth=414;imageHeight=349;
        }
        else if(displayMetrics.widthPixels>=720&&displayMetrics.widthPixels<1080)
        {
            imageWidth=628;imageHeight=563;
        }
        else if(displayMetrics.widthPixels>=1080)
        {
            imageWidth=932;imageHeight=838;
        }



        // Started last, once the user id and image size fields are set.
        new UserProfileLoadTask(this).execute();

    }


    /**
     * showes a dialog If profile could not be loaded
     */

   final void showErrorDialog(String title,String message)
    {
        // The dialog cannot be cancelled, so the user must pick Retry or Cancel.
        new AlertDialog.Builder(this)
                .setTitle(title)//Title
                .setCancelable(false)
                .setMessage(message)//Message
                .setPositiveButton("Retry", new ProfileRetryListener(this))
                .setNegativeButton("Cancel", new ProfileExitDialogListener(this))
                .show();
    }


}
