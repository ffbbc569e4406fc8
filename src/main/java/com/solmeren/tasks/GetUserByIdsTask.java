/*
 * Fetches user records from the API for the profile string given at construction, which is sent
 * unchanged as user_id; execute arguments are ignored. Progress is left on by default, so a dialog
 * shows when a context is set, and the raw response, or null, reaches the callback.
 */
package com.solmeren.tasks;

import android.content.Context;

import com.solmeren.callback.TaskCallback;
import com.solmeren.config.AppConfig;
import com.solmeren.utils.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetUserByIdsTask extends BaseProgressTask {

	public static final int TASK_ID = "GetUserByIds".hashCode();

	private String userIds;

	public GetUserByIdsTask(String profileId, Context context,
			TaskCallback cb) {
		this.setContext(context);
		this.listener = cb;
		this.userIds = profileId;
		this.taskId = TASK_ID;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The copy into ArrayList[] throws ArrayStoreException if any argument is not an
		// ArrayList.
		return this.fetchUsersByIds(java.util.Arrays.copyOf(params, params.length, ArrayList[].class));
	}

	protected JSONObject fetchUsersByIds(ArrayList<String>... params) {
		
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("method", "getUserByIds");
		parameters.put("user_id", userIds);
		JSONParser parser = new JSONParser();
		String apiUrl = AppConfig.apiUrl;
		JSONObject json = parser.makeHttpRequest(apiUrl, parameters);
		return json;
	}

	

}
