/*
 * Shows a vertical list of videos. onCreate creates empty title, url and thumbnail lists and
 * builds the adapter from them. It sets up a white action bar with the search view hidden and
 * shows a non-cancelable progress dialog, then fetches the videos through Retrofit.
 * VideoSearchCallback receives the activity when the response or failure arrives.
 */
package com.solmeren.chattingapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.solmeren.adapter.VideoListAdapter;
import com.solmeren.appinterface.VideoInterface;
import com.solmeren.config.AppConfig;
import com.shongi.chat.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;

public class VideoActivity extends BaseActivity {
    /**
     * Created empty in onCreate, before the adapter is built from them.
     */
    ArrayList<String> titles;
    ArrayList<String> urls;
    ArrayList<String> thumbnails;
    private RecyclerView recyclerView;
    VideoListAdapter adapter;
    ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
        titles=new ArrayList<>();
        urls=new ArrayList<>();
        thumbnails=new ArrayList<>();

        Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("white")));
        actionBar.setTitle((CharSequence) null);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customActionBarView = inflater.inflate(R.layout.custom_actionbar_white_search, null);
        TextView titleName = (TextView) customActionBarView.findViewById(R.id.title_text_name);
        TextView titleCountry = (TextView) customActionBarView.findViewById(R.id.title_text_country);
        ImageView backIcon = (ImageView) customActionBarView.findViewById(R.id.actionbar_back_icon);
        SearchView searchView=(SearchView) customActionBarView.findViewById(R.id.searchViewfav);
        titleName.setText("Videos");
        titleCountry.setVisibility(View.GONE);
        // The inflated layout includes a search view that this screen hides.
        searchView.setVisibility(View.GONE);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customActionBarView);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        backIcon.setOnClickListener(new VideoCloseClickListener(this));
		progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("loading...");
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by the user and stays until code dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        recyclerView=(RecyclerView) findViewById(R.id.rv);
        adapter=new VideoListAdapter(titles, urls, thumbnails, this);
        LinearLayoutManager llm=new LinearLayoutManager(getApplicationContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // With no converter factory, Retrofit can only return the raw ResponseBody, as the call
        // type below shows.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.videoApiUrl).build();
        VideoInterface videoInterface= retrofit.create(VideoInterface.class);
        Call<ResponseBody> response=videoInterface.getVideos();
        // enqueue runs the request off the UI thread, and on Android Retrofit delivers the
        // callback on the main thread.
        response.enqueue(new VideoSearchCallback(this));

	}
	



	
}
