/*
 * Copies a long-pressed chat message's text to the system clipboard and confirms with a long
 * toast. The platform version decides which clipboard API is used.
 */
package com.solmeren.chattingapp;

import android.app.Activity;
import android.content.ClipData;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class MessageLongClickListener implements AdapterView.OnItemLongClickListener {

    final ChatActivity activity;

    MessageLongClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Devices before API 11 only have the text clipboard
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
            clipboardManager.setText(activity.messageAdapter.getMessage(position).getText());
        } else {
            android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
            // "Copy Message" is the clip's label; the clip itself holds the message text as plain
            // text.
            android.content.ClipData clipData = ClipData.newPlainText("Copy Message", activity.messageAdapter.getMessage(position).getText());
            clipboardManager.setPrimaryClip(clipData);
        }
        Toast.makeText(activity, "Message copied successfully", Toast.LENGTH_LONG).show();
        // Returning true marks the long press as consumed, so no ordinary item click follows it.
        return true;
    }
}
