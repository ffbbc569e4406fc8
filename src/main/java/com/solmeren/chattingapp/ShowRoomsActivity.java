/*
 * Lists chatrooms. onCreate builds the list, the adapter over the shared static room list and the
 * action bar. It then either starts and binds the background service through
 * RoomsServiceConnection or, when the service is already set, loads rooms at once. loadRooms
 * reuses rooms already in the static list or shows a progress dialog and runs HostedRoomsLoader on
 * a new thread. showLoadError offers a retry or exit dialog.
 */
package com.solmeren.chattingapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmeren.adapter.RoomListAdapter;
import com.solmeren.bean.ItemInfo;
import com.solmeren.service.BackGroundService;
import com.shongi.chat.R;

import java.util.ArrayList;

public class ShowRoomsActivity extends BaseActivity {

    ActionBar actionBar;
    LayoutInflater inflater;
    View customActionBarView;
    RelativeLayout actionBarLayout;
    ImageView backIcon;
    TextView titleName,titleCountry;
    ProgressDialog progressDialog;
    ListView listView;
    RoomListAdapter adapter;

    /**
     * Static, so it outlives this activity inside the process and acts as a cache: when it is not
     * empty, loadRooms skips the background load.
     */
    public static ArrayList<ItemInfo> rooms=new ArrayList<ItemInfo>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_listy);
        // The ad container is hidden on this screen.
        findViewById(R.id.ll_ad).setVisibility(View.GONE);
        progressDialog=new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while rooms load.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading chatrooms ...");
		Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        adapter=new RoomListAdapter(this, rooms);
        listView=(ListView) findViewById(R.id.chat_listview);
        TextView emptyView=(TextView) findViewById(R.id.list_empty_view);
        emptyView.setText("No chatroom found");
        // The empty view shows whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new RoomItemClickListener(this));
        listView.setAdapter(adapter);

        setupActionBar();


        // Binding with flag 0 does not create the service, so startService is called first to make
        // sure it runs.
        if(backgroundService==null)
        {
            Intent intent = new Intent(this,BackGroundService.class);
            startService(intent);
            bindService(intent, serviceConnection, 0);
        }
        else
        {
            // The service is already available, so rooms load right away.
            loadRooms();
        }

	}

    /**
     * shows the already loaded chatrooms or loads them in the background
     */
    final void loadRooms() {
        if(rooms!=null&&rooms.size()>0)
        {
            adapter.addAll(rooms);
            return;
        }

        // The dialog is shown before the loader thread starts.
        progressDialog.show();
        Thread t=new Thread(new HostedRoomsLoader(this));
        t.start();
    }

    /**
     * shows a retry dialog when the chatrooms could not be loaded
     */
   final void showLoadError() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        builder.setTitle("Sorry");
        builder.setMessage(" Chatrooms could not be loaded.");


        builder.setPositiveButton("Retry", new RetryDialogListener(this));

        builder.setNegativeButton("Cancel", new ExitDialogListener(this));

        // Not cancelable, so the user must choose Retry or Cancel.
        builder.setCancelable(false);
        builder.create().show();


    }

    /**
     * connects to the background service
     */
    private ServiceConnection serviceConnection=new RoomsServiceConnection(this);

    @Override
	protected void onDestroy() {
        try {
            // unbindService throws IllegalArgumentException for a connection that was never bound,
            // so the call is wrapped.
            unbindService(serviceConnection);
        }
        catch (Exception e)
        {

        }
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    /**
     * set appearance of the actionbar
     */
    private void setupActionBar() {

        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("white")));
        // A null title leaves only the custom view visible.
        actionBar.setTitle((CharSequence) null);
        inflater = LayoutInflater.from(this);
        customActionBarView = inflater.inflate(R.layout.custom_actionbar_white, null);

        titleName = (TextView) customActionBarView.findViewById(R.id.title_text_name);
        titleCountry = (TextView) customActionBarView.findViewById(R.id.title_text_country);
        backIcon = (ImageView) customActionBarView.findViewById(R.id.actionbar_back_icon_iv);
        backIcon.setOnClickListener(new RoomsCloseListener(this));
        titleName.setText("Chatrooms");

        actionBarLayout = (RelativeLayout) customActionBarView
                .findViewById(R.id.actionbar_white_rl);
        // This screen has no second title line.
        titleCountry.setVisibility(View.GONE);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customActionBarView);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
    }


}
