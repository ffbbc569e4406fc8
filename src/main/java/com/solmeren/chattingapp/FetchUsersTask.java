/*
 * Loads profile pictures for the group chat's members in the background and then shows the member
 * list. onPreExecute shows the activity's progress dialog. doInBackground sends one getUserByIds
 * request with all member ids joined by commas. Each returned user's current_pic is stored on the
 * member at the same index, so the response order must match members. onPostExecute and
 * onCancelled both dismiss the dialog, but only onPostExecute goes on to call showMembers.
 */
package com.solmeren.chattingapp;

import android.os.AsyncTask;

import com.solmeren.config.AppConfig;
import com.solmeren.utils.JSONParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchUsersTask extends AsyncTask {
    final GroupChatActivity chatActivity;

    public FetchUsersTask(GroupChatActivity activity) {
        chatActivity = activity;
    }

    /**
     * Returns the last picture read, or "Test" if none was read. onUsersLoaded ignores this value.
     */
    protected String fetchUserPictures(Object params[]) {
        String picture = "Test";
        JSONParser jsonparser = new JSONParser();
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("method", "getUserByIds");
        // Builds the id list starting from the first member; for example, ids 4, 9 and 12 give
        // "4,9,12".
        String userIds = "" + chatActivity.members.get(0).getUserId();
        for (int i = 1; i < chatActivity.members.size(); i++) {
            userIds = userIds + "," + chatActivity.members.get(i).getUserId();
        }

        hashmap.put("user_id", userIds);
        JSONObject jsonobject = jsonparser.makeHttpRequest(AppConfig.apiUrl, hashmap);
        try {
            // Pictures are applied only when success is "true" (in any letter case). An exception
            // stops the loop and is only printed, so members updated before it keep their new
            // pictures.
            if (jsonobject.getString("success").equalsIgnoreCase("true")) {
                JSONArray jsonarray = jsonobject.getJSONArray("user");
                if (jsonarray.length() > 0) {
                    int j = 0;
                    while (j < jsonarray.length()) {
                        JSONObject userObject = jsonarray.getJSONObject(j);
                        picture = userObject.getString("current_pic");
                        chatActivity.members.get(j)
                                .setCurrentPic(picture);
                        j++;
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return picture;
    }

    protected void onUsersLoaded(String picture) {
        chatActivity.progressDialog.dismiss();
        chatActivity.showMembers();
    }

    @Override
    protected Object doInBackground(Object params[]) {
        return fetchUserPictures(params);
    }

    @Override
    protected void onCancelled() {
        chatActivity.progressDialog.dismiss();
    }

    @Override
    protected void onPostExecute(Object obj) {
        onUsersLoaded((String) obj);
    }

    @Override
    protected void onPreExecute() {
        chatActivity.progressDialog.show();
    }
}
