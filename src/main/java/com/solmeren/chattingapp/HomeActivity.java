/*
 * Shows online users as a swipeable stack of cards. startSearch clears
 * AppConstants.homeScreenCards and starts OnlineUsersTask in the static searchTask. On its worker
 * thread, popSessionIds hands out up to ten online ids from the last sessions call, and
 * renderCards turns the list into card views. onResume binds to BackGroundService and recounts the
 * unread badge, and onMessageReceived recounts it again whenever a message arrives. The drawer,
 * the preference, privacy, retry and rate dialogs, and signOut work through the inherited handler,
 * session and backgroundService.
 */
package com.solmeren.chattingapp;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.firebase.ui.auth.AuthUI;
import com.solmeren.adapter.NavigationDrawerAdapter;
import com.solmeren.bean.DrawerItemBean;
import com.solmeren.bean.HomeScreenCardUserInfoBean;
import com.solmeren.callback.DialogCallback;
import com.solmeren.callback.EmptyCallback;
import com.solmeren.callback.MessageCallback;
import com.solmeren.callback.TaskCallback;
import com.solmeren.config.AppConfig;
import com.solmeren.dialog.DialogUtils;
import com.solmeren.fragment.PrefranceDialogFragment;
import com.solmeren.service.BackGroundService;
import com.solmeren.utils.ComplexPreferences;
import com.solmeren.utils.JSONParser;
import com.solmeren.values.ValueHolder;
import com.shongi.chat.R;
import com.squareup.picasso.Picasso;

import org.jivesoftware.smack.packet.Presence;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The screen after sign-in: a stack of cards of online users, the chat button for the top card,
 * the unread badge, the presence dialog and the navigation drawer.
 */
public class HomeActivity extends BaseActivity implements DialogCallback, TaskCallback, EmptyCallback, MessageCallback {

    /**
     * Static, so any instance can cancel a search started earlier; startSearch and onDestroy both
     * cancel it.
     */
    static AsyncTask<String, Void, JSONObject> searchTask;
    /**
     * Static so other classes can reach the badge. onDestroy sets it to null, so any update after
     * that sees null.
     */
    static TextView messageCountView;

    DrawerLayout drawerLayout;
    ListView drawerListView;
    ViewGroup cardViewHolder;
    ImageView searchImage;
    ProgressBar centerProgressBar;
    Button chatButton, chatDisabledButton;
    AlertDialog privacyDialog;
    PrefranceDialogFragment preferenceDialog;
    /**
     * One connection object for the whole activity. bindService and every unbindService call pass
     * this same instance.
     */
    ServiceConnection backgroundServiceConnection = new HomeServiceConnection(this);

    /**
     * Holds the id saved under idKey. popSessionIds compares it with each session's username to
     * leave out the user's own session, and onResume passes it to the service.
     */
    String currentUsername;
    /**
     * Index of the preselected privacy choice; the int default 0 selects "Online".
     */
    int presenceStatus;
    boolean searchStarted;
    /**
     * Pixel widths. For example, 1080 gives 540, and integer division makes 1081 give 540 too.
     */
    int screenWidth, halfScreenWidth;
    /**
     * The failed searches in a row (OnlineUsersTask).
     */
    int failedSearches;
    /**
     * Touch state of the top card (UserCardTouchListener) and the number of finished card stacks.
     */
    int touchX, touchY, downX, downY, swipeDirection, finishedStacks;

    /**
     * Online user ids from the last sessions call that no search has taken yet.
     */
    private final ArrayList<String> sessionIds = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        currentUsername = ComplexPreferences.getComplexPreferences(this,
                AppConstants.userInfoPreferenceName, Context.MODE_PRIVATE)
                .getObject(AppConstants.idKey, String.class);
        // Cards are screenWidth - 80 pixels wide with a 40-pixel left margin, so a 1080 screen
        // gives 1000-pixel cards with 40 pixels free on each side.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        halfScreenWidth = screenWidth / 2;

        drawerLayout = (DrawerLayout) findViewById(R.id.home_drawer_layout);
        drawerListView = (ListView) findViewById(R.id.home_drawer_list);
        cardViewHolder = (ViewGroup) findViewById(R.id.home_card_holder);
        searchImage = (ImageView) findViewById(R.id.home_search_iv);
        centerProgressBar = (ProgressBar) findViewById(R.id.home_center_progressbar);
        chatButton = (Button) findViewById(R.id.home_chat_btn);
        chatDisabledButton = (Button) findViewById(R.id.home_chat_disabled_btn);
        messageCountView = (TextView) findViewById(R.id.home_msg_count_tv);

        ArrayList<DrawerItemBean> drawerItems = new ArrayList<DrawerItemBean>();
        // Each item's list position is its index in this order, from 0 for My Profile to 5 for
        // Sign Out.
        drawerItems.add(new DrawerItemBean(android.R.drawable.ic_menu_myplaces, "My Profile"));
        drawerItems.add(new DrawerItemBean(android.R.drawable.ic_menu_agenda, "Rooms"));
        drawerItems.add(new DrawerItemBean(android.R.drawable.ic_lock_lock, "Privacy"));
        drawerItems.add(new DrawerItemBean(android.R.drawable.btn_star_big_on, "Favorites"));
        drawerItems.add(new DrawerItemBean(android.R.drawable.ic_menu_preferences, "Settings"));
        drawerItems.add(new DrawerItemBean(android.R.drawable.ic_lock_power_off, "Sign Out"));
        drawerListView.setAdapter(new NavigationDrawerAdapter(this, drawerItems, this));
        drawerListView.setOnItemClickListener(new DrawerItemClickListener(this));

        findViewById(R.id.home_menu_iv).setOnClickListener(new SlideMenuClickListener(this));
        findViewById(R.id.home_preference_iv).setOnClickListener(new PreferenceClickListener(this));
        findViewById(R.id.home_videos_tv).setOnClickListener(new OpenVideosClickListener(this));
        findViewById(R.id.home_chatlist_rl).setOnClickListener(new OpenChatListClickListener(this));
        chatButton.setOnClickListener(new StartChatClickListener(this));
        chatDisabledButton.setOnClickListener(new NoOpClickListener(this));

        String picture = ComplexPreferences.getComplexPreferences(this,
                AppConstants.userInfoPreferenceName, Context.MODE_PRIVATE)
                .getObject("current_pic", String.class);
        // With no saved picture, the launcher icon is shown and the spinner is hidden here.
        // Otherwise SearchImageCallback handles both once Picasso finishes.
        if (TextUtils.isEmpty(picture)) {
            searchImage.setImageResource(R.drawable.ic_launcher);
            searchImage.setVisibility(View.VISIBLE);
            centerProgressBar.setVisibility(View.GONE);
        } else {
            Picasso.with(this).load(picture).error(R.drawable.ic_launcher)
                    .into(searchImage, new SearchImageCallback(this));
        }

        // savedInstanceState is not checked, so every create, including one after recreation,
        // starts a fresh search.
        startSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(this, BackGroundService.class);
        intent.putExtra(AppConstants.idKey, currentUsername);
        // Flag 0 means no BIND_AUTO_CREATE: the bind connects only to a service that is already
        // running, as started after registration, and never creates one.
        bindService(intent, backgroundServiceConnection, 0);
        // Posted so the badge is recounted every time the screen comes back.
        handler.post(new UnreadBadgeUpdater(this));
    }

    @Override
    protected void onDestroy() {
        try {
            // unbindService throws when nothing is bound, for example after signOut has already
            // unbound. The empty catch ignores that.
            unbindService(backgroundServiceConnection);
        } catch (Exception e) {
        }
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        // Drops the static reference so it no longer points at this destroyed activity's view.
        messageCountView = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is closed.
        if (drawerLayout.isDrawerOpen(drawerListView)) {
            drawerLayout.closeDrawer(drawerListView);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Clears the cards and starts a new chain of OnlineUsersTask.
     */
    void startSearch() {
        searchStarted = true;
        failedSearches = 0;
        AppConstants.homeScreenCards.clear();
        // The shared card list and the views are cleared together, so the card tags, which are
        // list indexes, never point into an old list.
        cardViewHolder.removeAllViews();
        // The chat button stays hidden until there are cards again.
        chatButton.setVisibility(View.GONE);
        chatDisabledButton.setVisibility(View.VISIBLE);
        if (searchTask != null) {
            // cancel(true) interrupts the old task's thread, but the old task may still finish its
            // current sessions call under the lock in popSessionIds.
            searchTask.cancel(true);
        }
        // The thread pool keeps this search from waiting behind AsyncTasks queued on the default
        // serial executor.
        searchTask = new OnlineUsersTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Runs on the search's worker thread. When every id of the last sessions call has been taken,
     * the sessions are read again: AppConstants.userStatuses then holds the presence code of each
     * other online user (1 online, 2 away, 3 do not disturb). Returns up to ten ids, comma
     * separated.
     */
    String popSessionIds() {
        // The lock makes the refill and the draining of sessionIds one step when an old search and
        // a new one overlap. A second caller waits while the first does the network call.
        synchronized (sessionIds) {
            if (sessionIds.isEmpty()) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("method", "getsessions");
                // If this call returns null, getJSONObject below throws NullPointerException. The
                // catch leaves sessionIds empty, and the method returns "".
                JSONObject json = new JSONParser().makeHttpRequest(AppConfig.apiUrl, map);
                try {
                    JSONObject message = json.getJSONObject("sessions").getJSONObject("message");
                    // "session" may be an array or a single object. A single object is wrapped in
                    // a one-element array, and with neither the loop runs zero times.
                    JSONArray sessions = message.optJSONArray("session");
                    if (sessions == null) {
                        sessions = new JSONArray();
                        if (message.optJSONObject("session") != null) {
                            sessions.put(message.getJSONObject("session"));
                        }
                    }
                    // Cleared only when the list is refilled, so the statuses always belong to the
                    // last sessions call.
                    AppConstants.userStatuses.clear();
                    for (int i = 0; i < sessions.length(); i++) {
                        JSONObject session = sessions.getJSONObject(i);
                        String user_name = session.getString("username");
                        String presence = session.getString("presenceStatus");
                        // Leaves out the user's own session and any id already taken from this
                        // response; for a duplicate, the first entry wins.
                        if (user_name.equals(currentUsername) || sessionIds.contains(user_name)) {
                            continue;
                        }
                        if (presence.equalsIgnoreCase("Online")) {
                            AppConstants.userStatuses.put(user_name, 1);
                        } else if (presence.equalsIgnoreCase("Away")) {
                            AppConstants.userStatuses.put(user_name, 2);
                        } else if (presence.equalsIgnoreCase("Do Not Disturb")) {
                            AppConstants.userStatuses.put(user_name, 3);
                        } else {
                            // Any other presence text is skipped, so the user is neither given a
                            // status nor queued.
                            continue;
                        }
                        sessionIds.add(user_name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            StringBuilder ids = new StringBuilder();
            // Takes up to ten ids from the front. For example, 23 queued ids give batches of 10,
            // 10 and 3, after which the next call refills the list; an empty queue gives "".
            for (int i = 0; i < 10 && !sessionIds.isEmpty(); i++) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(sessionIds.remove(0));
            }
            return ids.toString();
        }
    }

    /**
     * Shows AppConstants.homeScreenCards as a stack: the last card is on top, and each card's tag
     * is its index in the list. Cards outside the age range of the search preferences are dropped
     * first, and when none is left the search goes on.
     */
    void renderCards() {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(this,
                AppConstants.userInfoPreferenceName, Context.MODE_PRIVATE);
        Integer minAge = preferences.getObject(AppConstants.normalizedMinKey, Integer.class);
        Integer maxAge = preferences.getObject(AppConstants.normalizedMaxKey, Integer.class);
        // Filtering happens only when both bounds are saved; otherwise every card is kept.
        if (minAge != null && maxAge != null) {
            // Runs backwards so removing an entry does not shift the entries still to be checked.
            for (int i = AppConstants.homeScreenCards.size() - 1; i >= 0; i--) {
                try {
                    // An age such as "25" with bounds 18 to 24 is removed. An empty or non-numeric
                    // age throws, the catch swallows it, and that card stays.
                    int age = Integer.parseInt(AppConstants.homeScreenCards.get(i).getAge().trim());
                    if (age < minAge || age > maxAge) {
                        AppConstants.homeScreenCards.remove(i);
                    }
                } catch (Exception e) {
                }
            }
            if (AppConstants.homeScreenCards.isEmpty()) {
                // startSearch clears the list and starts a new OnlineUsersTask, and nothing is
                // drawn this time.
                startSearch();
                return;
            }
        }
        cardViewHolder.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        // FrameLayout draws later children above earlier ones, which is why the last list entry
        // ends up on top.
        for (int i = 0; i < AppConstants.homeScreenCards.size(); i++) {
            HomeScreenCardUserInfoBean card = AppConstants.homeScreenCards.get(i);
            View cardView = inflater.inflate(R.layout.home_card, cardViewHolder, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth - 80,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.leftMargin = 40;
            cardView.setLayoutParams(params);
            // The tag is the card's index in the list as it stands now, and it stays valid only
            // until the list changes and the cards are drawn again.
            cardView.setTag(i);

            ImageView image = (ImageView) cardView.findViewById(R.id.home_card_image);
            ProgressBar progressBar = (ProgressBar) cardView.findViewById(R.id.home_card_progressbar);
            TextView name = (TextView) cardView.findViewById(R.id.home_card_name);
            TextView detail = (TextView) cardView.findViewById(R.id.home_card_detail);
            // Gives text like "Ana, 25", or only the name when the age is empty.
            name.setText(TextUtils.isEmpty(card.getAge()) ? card.getName() : card.getName() + ", " + card.getAge());
            ArrayList<String> details = new ArrayList<String>();
            // Empty parts are left out before joining, so occupation "Nurse", an empty city and
            // country "Spain" give "Nurse, Spain".
            for (String value : new String[]{card.getOccupation(), card.getCity(), card.getCountry()}) {
                if (!TextUtils.isEmpty(value)) {
                    details.add(value);
                }
            }
            detail.setText(TextUtils.join(", ", details));
            if (TextUtils.isEmpty(card.getImage())) {
                image.setImageResource(R.drawable.placeholder);
                image.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                Picasso.with(this).load(card.getImage()).fit().centerCrop()
                        .error(R.drawable.placeholder)
                        .into(image, new ImageLoadCallback(this, image, progressBar));
            }

            cardView.findViewById(R.id.home_card_info).setOnClickListener(new UserProfileClickListener(this, cardView));
            cardView.setOnTouchListener(new UserCardTouchListener(this, cardView));
            cardViewHolder.addView(cardView);
        }
    }

    /**
     * Shows the presence choice unless the user has already accepted one.
     */
    void showPrivacyDialog() {
        // Skipped once the user has accepted a choice, or while the activity is finishing and its
        // window is going away.
        if (session.isPrivacyAccepted() || isFinishing()) {
            return;
        }
        // Stops a second dialog from stacking on one that is already shown.
        if (privacyDialog != null && privacyDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Privacy: who can reach you?");
        // presenceStatus sets the preselected item, and PresenceChoiceListener receives the user's
        // picks.
        builder.setSingleChoiceItems(new String[]{"Online", "Busy (do not disturb)", "Offline"},
                presenceStatus, new PresenceChoiceListener(this));
        builder.setPositiveButton("OK", new ConfirmDialogClickListener(this));
        // Not cancelable, so the dialog closes only through OK.
        builder.setCancelable(false);
        privacyDialog = builder.create();
        privacyDialog.show();
    }

    /**
     * Goes online on the XMPP connection, with the busy (do not disturb) mode or without it.
     */
    void setAvailability(boolean busy) {
        // With no bound service or no connection, nothing happens, and the online preference is
        // not written either.
        if (backgroundService == null || backgroundService.getConnection() == null) {
            return;
        }
        // Offline mode is turned off before the presence is sent.
        backgroundService.setOfflineMode(false);
        Presence presence = new Presence(Presence.Type.available);
        presence.setMode(busy ? Presence.Mode.dnd : Presence.Mode.available);
        try {
            backgroundService.getConnection().sendPacket(presence);
        } catch (Exception e) {
        }
        // Written even when sendPacket failed, because the catch above is empty.
        ComplexPreferences complexpreferences = ComplexPreferences.getComplexPreferences(this, AppConstants.onlineStatusPreferenceName, Context.MODE_PRIVATE);
        complexpreferences.putObject(AppConstants.onlineStatusKey, true);
        complexpreferences.commit();
    }

    void showRetryDialog(String title, String message) {
        // Reset before the isFinishing check, so it is cleared even when no dialog is shown.
        searchStarted = false;
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Retry", new RefreshDialogClickListener(this));
        builder.setNegativeButton("Exit", new ExitDialogClickListener(this));
        builder.setCancelable(false);
        builder.create().show();
    }

    void showRateDialog(String title, String message) {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Rate", new RateDialogClickListener(this));
        builder.setNegativeButton("Later", new RateLaterClickListener(this));
        builder.create().show();
    }

    /**
     * Marks the app as rated and opens its store page.
     */
    void openStorePage() {
        // Set before the launch, so the app counts as rated even when no store app can open the
        // page.
        session.setRated(true);
        try {
            // The market scheme needs an app that handles it; without one this throws
            // ActivityNotFoundException.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            DialogUtils.showToast(this, "No app store found");
        }
    }

    /**
     * Opens the search preference dialog on the main thread.
     */
    void postPreferenceDialog() {
        handler.post(new ShowPreferenceDialogRunnable(this));
    }

    /**
     * cancelAll removes every notification this app has posted.
     */
    void cancelNotification() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    void signOutFromFirebase() {
        if (DialogUtils.isNetworkConnected(this)) {
            // Firebase sign-out finishes later, and LogoutCompleteListener continues from there.
            AuthUI.getInstance().signOut(this).addOnCompleteListener(new LogoutCompleteListener(this));
        } else {
            DialogUtils.showToast(this, "No internet Connected");
        }
    }

    /**
     * Goes offline, stops the service, clears the saved user and opens the login screen.
     */
    void signOut() {
        try {
            if (backgroundService != null && backgroundService.getConnection() != null) {
                // The unavailable presence goes out before the disconnect so the server can mark
                // the user offline. Any failure is ignored so the local sign-out still finishes.
                backgroundService.getConnection().sendPacket(new Presence(Presence.Type.unavailable));
                backgroundService.getConnection().disconnect();
            }
        } catch (Exception e) {
        }
        try {
            // Unbinds before stopService, because a service stays alive while a binding holds it.
            unbindService(backgroundServiceConnection);
        } catch (Exception e) {
        }
        stopService(new Intent(this, BackGroundService.class));
        com.facebook.login.LoginManager.getInstance().logOut();

        ComplexPreferences userPrefs = ComplexPreferences.getComplexPreferences(this,
                AppConstants.userInfoPreferenceName, Context.MODE_PRIVATE);
        // Both stores are cleared, so the next screen finds no saved id or token.
        userPrefs.clear();
        userPrefs.commit();
        ComplexPreferences loginPrefs = ComplexPreferences.getComplexPreferences(this,
                AppConstants.loginPreferenceName, Context.MODE_PRIVATE);
        loginPrefs.clear();
        loginPrefs.commit();

        Intent intent = new Intent(this, LoginActivity.class);
        // Starts a new task and clears the old one, so Back cannot return to this screen after
        // sign-out.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The preference dialog closed; changed preferences start a new search.
     */
    @Override
    public void onDialogAction(DialogInterface dialog, boolean positive, boolean cancelled) {
        // The dialog may be null and is dismissed only when one is given.
        if (dialog != null) {
            dialog.dismiss();
        }
        // Only a positive close starts a new search; a cancel keeps the current cards.
        if (positive) {
            startSearch();
        }
    }

    @Override
    public void onTaskResult(ValueHolder result) {
    }

    /**
     * A chat message reached the service while this screen is bound: the unread badge is counted
     * again. The message itself is shown elsewhere.
     */
    @Override
    public boolean onMessageReceived(String from, String fromName, String fromAddress, String text, String messageId, int type, long time, String timestamp) {
        // The badge update is posted through handler rather than run in the caller's thread.
        handler.post(new UnreadBadgeUpdater(this));
        return false;
    }

    @Override
    public void onMessageSent(String uid, String id) {
    }

    @Override
    public void onMessageError(String id) {
    }
}
