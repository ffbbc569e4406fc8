/*
 * Fetches a chat sender's picture URL off the main thread and then shows it. doInBackground calls
 * fetchUserPic, which sends a getUserByIds request for one id, caches the first user's current_pic
 * in the adapter's userPicCache and returns it. onPostExecute passes the result to showPic, which
 * loads it with Picasso into the stored ImageView. UserPicCallback then makes the view visible and
 * refreshes the list.
 */
package com.solmeren.adapter;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.solmeren.config.AppConfig;
import com.solmeren.utils.JSONParser;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPicFetchTask extends AsyncTask {

	ImageView avatarView;
	final ChatMessageAdapter adapter;
	
	public UserPicFetchTask(ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}
	
	/**
	 * Expects params[0] to be an ImageView and params[1] the user id string. avatarView is set
	 * here on the worker thread and read later on the main thread in onPostExecute.
	 */
	protected String fetchUserPic(Object... params) {
		avatarView = (ImageView) params[0];
		String userId = (String) params[1];
		
		String userPic = "Test";
		Map<String, String> rParams = new HashMap<String, String>();
		rParams.put("method", "getUserByIds");
		rParams.put("user_id", userId);
		JSONParser jParser = new JSONParser();
		JSONObject json = jParser.makeHttpRequest(AppConfig.apiUrl, rParams);
		// Any failure, including a null response, a success value other than "true" or a missing
		// key, is swallowed. The initial value is then returned without being cached.
		try {
			if (json.getString("success").equalsIgnoreCase("true")) {
				JSONArray userArray = json.getJSONArray("user");
				if (userArray.length() > 0) {
					if(userArray.length() > 0) {
						JSONObject user = userArray.getJSONObject(0);
						userPic = user.getString("current_pic");
						adapter.userPicCache.put(userId, userPic);
					}
				}
			}
		} catch(Exception ex) {
			
		}
		
		return userPic;
	}
	
	protected void showPic(String picUrl) {
		Picasso.with(adapter.context).load(Uri.parse(picUrl)).fit().centerCrop()
				.into(avatarView, new UserPicCallback(this));
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return fetchUserPic(params);
	}

	@Override
	protected void onCancelled() {
	}

	@Override
	protected void onPostExecute(Object result) {
		showPic((String) result);
	}

	@Override
	protected void onPreExecute() {
	}

}
