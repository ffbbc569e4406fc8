/*
 * Smack message listener tied to a ChatServiceConnection. processMessage has an empty body, so
 * incoming messages get no handling here.
 */
package com.solmeren.chattingapp;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

class ChatMessageListener implements MessageListener {

    final ChatServiceConnection connection;

    ChatMessageListener(ChatServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void processMessage(Chat chat, Message message) {
    }
}
