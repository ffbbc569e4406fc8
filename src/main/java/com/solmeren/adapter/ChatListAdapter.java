/*
 * Backs a list of chat threads. Each row shows the other user's first name, the last message or
 * "Photo attached", its time, an online icon, an avatar and an unread badge. getView reuses
 * inflated rows through a ChatViewHolder kept in the view's tag. Avatars come from the thread's
 * picture URL, else a URL cached per user id, else a ProfilePicLoader task that fetches and caches
 * one. Online statuses and unread counts are read from shared AppConstants state on each bind.
 */
package com.solmeren.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmeren.bean.ChatUser;
import com.solmeren.chattingapp.AppConstants;
import com.solmeren.config.AppConfig;
import com.solmeren.utils.ComplexPreferences;
import com.shongi.chat.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChatListAdapter extends ArrayAdapter {
    Context context;
    private ArrayList<ChatUser> threads;
    /**
     * 'hh' is a 12-hour clock, and the quoted newline splits the output, so the time with AM/PM
     * sits on one line and day.month.year on the next.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a '\n' dd.MM.yyyy ");
    /**
     * After the constructor this points at the chat-list image store, keyed by user id. The
     * user-info store is read once, for myId.
     */
    private ComplexPreferences prefs;
    private String myId;

    public ChatListAdapter(Context context, ArrayList<ChatUser> users) {
        // Only the row layout is passed up. getCount and getItem are overridden to read threads,
        // so these overrides never touch the superclass's own list.
        super(context, R.layout.chat_list_item);
        this.context = context;
        this.threads = users;
        prefs = ComplexPreferences.getComplexPreferences(context, AppConstants
                .userInfoPreferenceName, Context.MODE_PRIVATE);
        myId = prefs.getObject(AppConstants.idKey, String.class);
        prefs = ComplexPreferences.getComplexPreferences(context, AppConstants.chatListImagePreferenceName, Context.MODE_PRIVATE);
    }

    public ChatUser getThread(int i) {
        return threads.get(i);
    }

    @Override
    public int getCount() {
        return threads.size();
    }

    @Override
    public Object getItem(int i) {
        return getThread(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when threads are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChatViewHolder ch;
        if (convertView == null) {
            ch = new ChatViewHolder(this);
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.chat_list_item, null);
            ch.avatar = (ImageView) convertView.findViewById(R.id.chat_list_icon_iv);
            ch.onlineIcon = (ImageView) convertView.findViewById(R.id.chat_list_onlineicon_iv);
            ch.title = (TextView) convertView.findViewById(R.id.title);
            ch.desc = (TextView) convertView.findViewById(R.id.desc);
            ch.time = (TextView) convertView.findViewById(R.id.counter);
            ch.counter = (TextView) convertView.findViewById(R.id.homescrren_msg_icon_tv);
            ch.progress = (ProgressBar) convertView.findViewById(R.id
                    .chatting_list_image_progressbar);
            convertView.setTag(ch);
        } else {
            ch = (ChatViewHolder) convertView.getTag();
        }
        try {
            // The timestamp is read as epoch milliseconds through its string form. A value that is
            // not a whole number (a null timestamp becomes "null") throws and is caught below,
            // which leaves the time view as the recycled row had it.
            long yourmilliseconds = Long.parseLong("" + threads.get(position).getTimestamp());
            Date resultdate = new Date(yourmilliseconds);
            ch.time.setText(timeFormat.format(resultdate));
            // INVISIBLE keeps the time's space in the layout when there is no last message, null
            // or empty.
            if (!TextUtils.isEmpty(threads.get(position).getLastMessage())) {
                ch.time.setVisibility(View.VISIBLE);
            } else {
                ch.time.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Status 1 or 2 is shown as available, 3 as busy, no entry as offline
        if (AppConstants.userStatuses.get(threads.get(position).getUserId()) == null) {
            ch.onlineIcon.setBackgroundResource(R.drawable.favorites_offline_icon);
        } else if (AppConstants.userStatuses.get(threads.get(position).getUserId()).intValue() == 1 ||
                AppConstants.userStatuses.get(threads.get(position).getUserId()).intValue() == 2) {
            ch.onlineIcon.setBackgroundResource(R.drawable.available);
        } else if (AppConstants.userStatuses.get(threads.get(position).getUserId()).intValue() == 3) {
            ch.onlineIcon.setBackgroundResource(R.drawable.busy);
        }

        // Avatar source in order: the thread's own URL, then a URL cached under the user id, then
        // a background lookup. The lookup caches its result, so later binds of that user take the
        // middle branch.
        if (!TextUtils.isEmpty(threads.get(position).getPicUrl())) {
            Picasso.with(context).load(threads.get(position).getPicUrl()).error(R.drawable.ic_launcher).fit().centerCrop().into
                    (ch.avatar, new ProfileImageCallback(this, ch));
        } else {
            String picUrl = prefs.getObject(threads.get(position).getUserId(), String.class);
            if (TextUtils.isEmpty(picUrl)) {
                // THREAD_POOL_EXECUTOR lets several lookups run at once. The three arguments must
                // stay in this order, because ProfilePicLoader casts them to ImageView,
                // ProgressBar and String.
                new ProfilePicLoader(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ch
                        .avatar, ch.progress, threads.get(position).getUserId());
            } else {
                Picasso.with(context).load(picUrl).error(R.drawable.ic_launcher).fit().centerCrop().into(ch.avatar, new
                        ChatImageCallback(this, ch));
            }

        }

        String userName = threads.get(position).getName();
        try {
            // Keeps the first word, so "First Second" gives "First". With no space, indexOf
            // returns -1 and substring throws. The catch then keeps the full name, and a null name
            // is kept the same way.
            userName = userName.substring(0, userName.indexOf(" "));
        } catch (Exception e) {
        }
        int unreadCount = AppConstants.chatStore.countUnreadFrom(myId, threads.get(position).getUserId());
        // Both branches set every styled view, because a recycled row may still carry the other
        // state.
        if (unreadCount > 0) {
            ch.title.setTypeface(null, Typeface.BOLD);
            ch.desc.setTypeface(null, Typeface.BOLD);
            ch.counter.setVisibility(View.VISIBLE);
            // Counts above 9 get a plus sign: 12 shows "12+", while 7 shows "7".
            if (unreadCount > 9) {
                ch.counter.setText(unreadCount + "+");
            } else {
                ch.counter.setText(unreadCount + "");
            }
        } else {
            ch.title.setTypeface(null, Typeface.NORMAL);
            ch.desc.setTypeface(null, Typeface.NORMAL);
            ch.counter.setVisibility(View.GONE);
        }
        ch.title.setText(userName);
        // A message containing the download URL is a photo link, so a fixed label replaces it. The
        // null check keeps contains from throwing.
        if (threads.get(position).getLastMessage() != null
                && threads.get(position).getLastMessage().contains(AppConfig.downloadUrl)) {
            ch.desc.setText("Photo attached");
        } else {
            ch.desc.setText(threads.get(position).getLastMessage());
        }

        return convertView;
    }
}
