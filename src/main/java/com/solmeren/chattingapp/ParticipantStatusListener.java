/*
 * Turns group chat join and leave events into status lines. The participant string is cut to the
 * part after its first slash, and "just joined" or "just left" is added to it. The result is
 * posted to the activity's handler, where PostStatusRunnable adds it to the chat list.
 */
package com.solmeren.chattingapp;

import android.text.TextUtils;

import org.jivesoftware.smackx.muc.DefaultParticipantStatusListener;

public class ParticipantStatusListener extends DefaultParticipantStatusListener {
    final GroupChatActivity chatActivity;

    public ParticipantStatusListener(GroupChatActivity activity) {
        chatActivity = activity;
    }

    private String extractNickname(String s) {
        String parts[] = null;
        // Null or empty input gives an empty name, producing lines such as " just joined".
        if (TextUtils.isEmpty(s)) {
            s = "";
        } else {
            parts = s.split("/");
            // Only the second segment is kept; for example, "room@host/Alice/x" gives "Alice".
            s = parts[1];
        }
        return s;
    }

    private void postStatus(String s) {
        chatActivity.handler.post(new PostStatusRunnable(this, s));
    }

    @Override
    public void joined(String s) {
        postStatus(extractNickname(s) + " just joined");
    }

    @Override
    public void left(String s) {
        postStatus(extractNickname(s) + " just left");
    }
}
