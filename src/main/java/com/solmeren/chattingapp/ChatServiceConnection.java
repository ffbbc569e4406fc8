/*
 * Binds ChatActivity to the background service. On connect it checks the XMPP connection, opens a
 * one-to-one chat and then registers the activity with the service. On disconnect it drops the
 * service reference.
 */
package com.solmeren.chattingapp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import com.solmeren.service.ServiceBinder;

/**
 * Once the background service binds, opens a chat with peerId and registers the activity with the
 * service.
 */
class ChatServiceConnection implements ServiceConnection {

    final ChatActivity activity;

    ChatServiceConnection(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a ServiceBinder, otherwise this cast throws outside the try block.
        activity.backgroundService = ((ServiceBinder) service).getService();
        try {
            if (activity.backgroundService != null) {
                // Without a live connection the user is told, and chatManager and chat stay unset.
                if (activity.backgroundService.getConnection() == null || !activity.backgroundService.getConnection().isConnected()) {
                    Toast.makeText(activity, "Connection not established..Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.chatManager = activity.backgroundService.getConnection().getChatManager();
                // The peer address is peerId + "@" + AppConstants.xmppDomain + "/Smack", e.g.
                // "42@host/Smack".
                activity.chat = activity.chatManager.createChat(activity.peerId + "@" + AppConstants.xmppDomain + "/Smack", new ChatMessageListener(this));
                // Registration comes last, after the chat exists.
                activity.backgroundService.setChatActivity(activity);
            }
        } catch (Exception e) {
            // Any failure while opening the chat is only logged.
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.backgroundService = null;
    }
}
