/*
 * Watches the chat input and publishes XMPP chat states for the activity's current chat through
 * Smack's ChatStateManager. It does this only while the input holds text and the activity's
 * background service has a connection. Only onTextChanged does any work.
 */
package com.solmeren.chattingapp;

import android.text.Editable;
import android.text.TextWatcher;

import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.ChatStateManager;

class ChatStateWatcher implements TextWatcher {
    final ChatActivity activity;

    ChatStateWatcher(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // The length is read after the change, so deleting the last character publishes nothing.
        if (activity.chatInput.length() > 0) {
            if (activity.backgroundService != null) {
                try {
                    // With no connection there is no manager to ask, so the keystroke is ignored.
                    if(activity. backgroundService.getConnection()==null)
                    {
                        return;
                    }
                    // Each keystroke sets composing and then active on the same manager and chat;
                    // an exception from either call is swallowed so typing goes on.
                    ChatStateManager.getInstance(activity. backgroundService.getConnection()).setCurrentState(ChatState.composing, activity.chat);
                    ChatStateManager.getInstance(activity. backgroundService.getConnection()).setCurrentState(ChatState.active, activity.chat);

                } catch (Exception e) {

                }
            }

        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
