/*
 * Sends one chat message over the background service's XMPP connection off the UI thread, then
 * shows a toast on failure and refreshes the online status. doInBackground and onPostExecute only
 * delegate to sendInBackground and onSent. The params array holds jid, body, sender id, sender
 * name, peer id, picture and timestamp, in that order.
 */
package com.solmeren.chattingapp;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.solmeren.dialog.DialogUtils;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;

public class SendMessageTask extends AsyncTask<String,Void,String>{

    final ChatActivity activity;

    public SendMessageTask(ChatActivity activity) {
        this.activity = activity;
    }

    protected String sendInBackground(String... params) {
        Message message= new Message(params[0],Message.Type.chat);
        // Text, sender name and timestamp are joined with "^`" and "^``"; text "hi", name "Sam"
        // and timestamp "1000" give "hi^`Sam^``1000".
        message.setBody(params[1]+"^`"+params[3]+"^``"+params[6]);
        message.setProperty("userIMageUrl",activity.currentUser);
        // Adds a delivery receipt request to the packet before it is sent.
        DeliveryReceiptManager.addDeliveryReceiptRequest(message);
        // Connectivity is checked again, because it can change between queueing and running the
        // task.
        if(DialogUtils.isNetworkConnected(activity))
        {
            try {
                if( activity.backgroundService!=null&& activity.backgroundService.getConnection()!=null) {
                    // The listed message with this send's timestamp gets the packet id.
                    for (int i = activity.messages.size() - 1; i >= 0; i--) {
                        // Every entry with a matching timestamp is updated, not just the first one
                        // found.
                        if (params[6].equals(activity.messages.get(i).getTimestamp())) {
                            activity.messages.get(i).setMessageId(message.getPacketID());
                        }
                    }
                    activity.backgroundService.getConnection().sendPacket(message);
                    // The message is stored with its packet id, and the peer's conversation entry
                    // is stored with name, image and the current time.
                    activity.backgroundService.saveMessageToStore(true, params[2], params[3], params[4], params[1], message.getPacketID(), 0, System.currentTimeMillis(), params[6]);
                    activity.backgroundService.storeMessage(params[4],activity.name,activity.imageUrl,params[1],"",System.currentTimeMillis());
                    // A non-empty packet id tells onSent the send worked.
                    return message.getPacketID();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // An empty result means the message was neither sent nor stored.
        return "";

    }

    protected void onSent(String result) {
        // The empty result from sendInBackground turns into a failure toast; the online status is
        // refreshed either way.
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(activity, "Unable to send message", Toast.LENGTH_LONG).show();
        }
        activity.updateOnlineStatus();

    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... params) {
        return sendInBackground(params);
    }

    @Override
    protected void onPostExecute(String s) {
        onSent(s);
    }

    @Override
    protected void onCancelled() {

    }
}
