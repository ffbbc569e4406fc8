/*
 * Background task that finds a user's current picture URL and shows it in a chat row's avatar.
 * Arguments must be an ImageView, a ProgressBar and a user id String, in that order.
 * doInBackground posts getUserByIds to AppConfig.apiUrl and, on a success reply with at least one
 * user, caches the first user's current_pic under the user id. onPostExecute then loads the
 * returned string into the avatar through ProfileFallbackCallback.
 */
package com.solmeren.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solmeren.chattingapp.AppConstants;
import com.solmeren.config.AppConfig;
import com.solmeren.utils.ComplexPreferences;
import com.solmeren.utils.JSONParser;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfilePicLoader extends AsyncTask {
    /**
     * Set from the task arguments in fetchPicUrl, then read by showPic and
     * ProfileFallbackCallback.
     */
    ImageView avatar;
    ProgressBar progress;

    final ChatListAdapter owner;
    public ProfilePicLoader(ChatListAdapter owner) {
        this.owner = owner;
    }

    // Looks up the user's current picture URL and caches it under the user id
    protected String fetchPicUrl(Object... params) {
        avatar = (ImageView) params[0];
        progress = (ProgressBar) params[1];
        // Returned unchanged when the request fails, success is not "true" or the user array is
        // empty. Any exception, such as a null reply, is swallowed with the same result, and the
        // value still goes to showPic.
        String urls = "Test";
        Map<String, String> requestParams = new HashMap<String, String>();
        String uid = (String) params[2];
        requestParams.put("method", "getUserByIds");
        requestParams.put("user_id", uid);
        JSONParser jsonParser = new JSONParser();
        JSONObject json = jsonParser.makeHttpRequest(AppConfig.apiUrl, requestParams);
        JSONArray jsonArr = null;
        try {
            // The flag is compared as a string, ignoring case, so "TRUE" also passes.
            if (json.getString("success").equalsIgnoreCase("true")) {
                jsonArr = json.getJSONArray("user");
                if (jsonArr.length() > 0) {
                    if (jsonArr.length() > 0) {
                        urls = jsonArr.getJSONObject(0).getString("current_pic");
                        ComplexPreferences imagePrefs = ComplexPreferences.getComplexPreferences(owner.context,
                                AppConstants.chatListImagePreferenceName, Context.MODE_PRIVATE);
                        // Stored in the same store ChatListAdapter reads, so later binds of this
                        // user load the URL directly without a new task.
                        imagePrefs.putObject(uid, urls);
                        imagePrefs.commit();
                    }
                }
            }
        } catch (Exception e) {
        }
        return urls;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Object doInBackground(Object... params) {
        // Runs off the UI thread; the view work waits for onPostExecute.
        return fetchPicUrl(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        showPic((String) o);
    }

    @Override
    protected void onCancelled() {

    }
    protected void showPic(final String url) {
        // fit() waits until the avatar is measured before sizing the image.
        Picasso.with(owner.context).load(Uri.parse(url)).fit().centerCrop().into(avatar, new ProfileFallbackCallback(this));
    }
}
