/*
 * ChatActivity.uploadPhoto uploads the activity's photoFile off the UI thread, and onUploaded
 * handles the result on the UI thread. An empty result gives a toast. Otherwise the link is paired
 * with the local path in the session, added to the message list and sent with a SendMessageTask,
 * using the same parameter order and timestamp scheme as SendClickListener.
 */
package com.solmeren.chattingapp;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.solmeren.bean.ChatMessage;
import com.solmeren.config.AppConfig;
import com.solmeren.dialog.DialogUtils;
import com.solmeren.utils.ComplexPreferences;

/**
 * uploads a photo and sends its download link as a message
 */
class UploadFileTask extends AsyncTask<Void,Void,String> {

    final ChatActivity activity;

    UploadFileTask(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String uploadInBackground(Void... params) {
        Log.e("uploadTest",activity.photoFile.getAbsolutePath());
        // Objects.toString with "" turns a null upload result into an empty string, so a failed
        // upload and an empty result both reach the toast.
        return java.util.Objects.toString(ChatActivity.uploadPhoto(activity.photoFile.getAbsolutePath()), "");
    }

    protected void onUploaded(String result) {
        try {

            if (TextUtils.isEmpty(result)) {
                Toast.makeText(activity,"Unable to send file",Toast.LENGTH_LONG).show();
            } else {
                String userId = activity.peerId;
                String jid = userId + "@" + AppConstants.xmppDomain;
                // The link is the download URL with the upload result appended, such as the result
                // "a.jpg" added to the end of AppConfig.downloadUrl.
                String body = AppConfig.downloadUrl + result;
                // Stores the link paired with the local file path.
                activity.session.putFileString(body, activity.photoFile.getAbsolutePath());
                ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(activity, AppConstants.userInfoPreferenceName, Context.MODE_PRIVATE);
                String senderId = preferences.getObject(AppConstants.idKey, String.class);
                String senderName = preferences.getObject(AppConstants.nameKey, String.class);
                String senderPic = preferences.getObject("current_pic", String.class);
                // The task uses this timestamp to find the list entry and attach the packet id.
                Long timestamp = System.currentTimeMillis();
                activity.messages.add(new ChatMessage(false, senderId, senderName, userId, body
                        , 0, System.currentTimeMillis(), "" + timestamp));


                if (DialogUtils.isNetworkConnected(activity)) {
                    ChatActivity.uploadTask = new SendMessageTask(activity).execute(new String[]{jid, body, senderId, senderName, userId, senderPic, "" + timestamp});
                } else {
                    DialogUtils.showAlertDialog(activity, "Error", "No working internet connection found", false);
                }
                // The adapter is refreshed after the network check, so the entry appears even when
                // offline.
                activity.messageAdapter.notifyDataSetChanged();

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    protected String doInBackground(Void... params) {
        return uploadInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onUploaded(result);
    }

}
