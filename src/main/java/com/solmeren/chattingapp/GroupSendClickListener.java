/*
 * Sends the typed text to the group room and shows an entry for it in the local list straight
 * away.
 */
package com.solmeren.chattingapp;

import android.text.TextUtils;
import android.view.View;

import com.solmeren.bean.ChatMessage;

import org.jivesoftware.smack.packet.Message;

class GroupSendClickListener implements View.OnClickListener {
    final GroupChatActivity activity;

    GroupSendClickListener(GroupChatActivity groupChatActivity) {
        this.activity = groupChatActivity;
    }

    public void onClick(View view) {
        // Empty input sends nothing and leaves the list alone.
        if (TextUtils.isEmpty(this.activity.chatText.getText().toString())) {
            return;
        }
        // The sender's id and first name travel inside the body; for example id 7, name A and text
        // hi give "7^`A^``hi".
        String body = this.activity.getMyUserId() + "^`" + this.activity.getFirstName() + "^``" + this.activity.chatText.getText().toString();
        try {
            Message message = new Message(this.activity.roomJid, Message.Type.groupchat);
            message.setTo(this.activity.roomJid);
            message.setBody(body);
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.outgoing = false;
            chatMessage.setReceiverId(this.activity.chatText.getText().toString());
            // The new entry takes the packet id of the outgoing message as its message id.
            chatMessage.setMessageId(message.getPacketID());
            this.activity.messages.add(chatMessage);
            this.activity.adapter.notifyDataSetChanged();
            // The input is cleared only after its text has been copied into the body and the
            // entry.
            this.activity.chatText.setText("");
            this.activity.chatListView.setSelection(this.activity.messages.size() - 1);
            // The entry is added before sending, so if sending throws it stays in the list and the
            // error is only logged.
            this.activity.multiUserChat.sendMessage(message);
        } catch (Exception xMPPException) {
            xMPPException.printStackTrace();
        }
    }
}
