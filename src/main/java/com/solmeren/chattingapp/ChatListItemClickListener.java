/*
 * Opens a conversation from the chat list. It first lowers the launcher badge count stored under
 * "noti" by the number of messages still unread from that peer. It then saves the new count and
 * applies it to the badge. Finally it starts ChatActivity with the peer's id and name and, when
 * one is present, the peer's picture URL.
 */
package com.solmeren.chattingapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.solmeren.utils.ComplexPreferences;

import me.leolin.shortcutbadger.ShortcutBadger;

class ChatListItemClickListener implements AdapterView.OnItemClickListener {
    final ChatListyActivity activity;

    ChatListItemClickListener(ChatListyActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The own user id is read from the user-info preferences; together with the peer id it
        // selects the unread messages counted in chatStore.
        String userId = ComplexPreferences.getComplexPreferences(this.activity.getApplicationContext(),
                AppConstants.userInfoPreferenceName, Context.MODE_PRIVATE).getObject(AppConstants.idKey, String.class);

        int unreadCount = AppConstants.chatStore.countUnreadFrom(userId, this.activity.conversations.get(position).getUserId());
        Context context = this.activity.getApplicationContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int badgeCount = sharedPreferences.getInt("noti", 0);

        // Unread messages are subtracted only when a stored count is above zero, down to zero. For
        // example, noti 5 with 2 unread gives 3.
        if (badgeCount > 0) {
            badgeCount = Math.max(0, badgeCount - unreadCount);
        }
        // The badge is reapplied even when the stored count was zero and stayed unchanged.
        ShortcutBadger.applyCount(context, badgeCount);

        editor.putInt("noti", badgeCount);
        // commit writes synchronously, so the new count is on disk before ChatActivity starts.
        editor.commit();


        bundle.putString("id", this.activity.conversations.get(position).getUserId());
        bundle.putString("name", this.activity.conversations.get(position).getName());
        String image = this.activity.conversations.get(position).getPicUrl();
        // The "image" extra is left out when there is no URL, so ChatActivity finds no value for
        // that key.
        if (image != null) {
            bundle.putString("image", image);
        }
        Intent intent = new Intent(this.activity, ChatActivity.class);
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
    }
}
