/*
 * Requests the signed-in user's favourites from the API, taking the user id from the user-info
 * preferences; execute arguments are ignored. It runs without a progress dialog. The raw response,
 * or null, goes to the callback tagged with TASK_ID.
 */
package com.solmeren.tasks;

import android.content.Context;

import com.solmeren.callback.TaskCallback;
import com.solmeren.chattingapp.AppConstants;
import com.solmeren.config.AppConfig;
import com.solmeren.utils.ComplexPreferences;
import com.solmeren.utils.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetFavouriteTask extends BaseProgressTask {

	/**
	 * A fixed id from a string hash; a callback shared by several tasks compares it to tell them
	 * apart.
	 */
	public static final int TASK_ID = "GetfavuserTaskId".hashCode();

	public GetFavouriteTask(Context context, TaskCallback cb) {
		this.context = context;
		this.listener = cb;
		this.taskId = TASK_ID;
		this.setShowProgress(false);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.fetchFavourites(java.util.Arrays.copyOf(params, params.length, ArrayList[].class));
	}

	protected JSONObject fetchFavourites(ArrayList<String>... params) {
		// Reads the stored user id under idKey.
		String user_name = ComplexPreferences.getComplexPreferences(context,
				AppConstants.userInfoPreferenceName, Context.MODE_PRIVATE).getObject(
				AppConstants.idKey, String.class);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("method", "getfavourite");
		parameters.put("user_id", user_name);
		JSONParser parser = new JSONParser();
		String apiUrl = AppConfig.apiUrl;
		JSONObject json = parser.makeHttpRequest(apiUrl, parameters);
		return json;
	}
}
