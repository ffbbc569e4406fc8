/*
 * Sends the user id and status string given at construction to the API's setonlinestatus method,
 * with no progress dialog; execute arguments are ignored. The raw response goes to the listener
 * tagged with TASK_ID, and a null response is reported as failure.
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

public class SetOnlineStatusTask extends BaseProgressTask {

	public static final int TASK_ID = "SetOnlinetask".hashCode();

	private String userId;
	private String status;

	public SetOnlineStatusTask(Context context, TaskCallback listener,
			String userId, String status) {
		this.userId = userId;
		this.status = status;
		this.taskId = TASK_ID;
		this.setContext(context);
		this.setShowProgress(false);
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.setOnlineStatus(java.util.Arrays.copyOf(params, params.length, ArrayList[].class));
	}

	protected JSONObject setOnlineStatus(ArrayList<String>... params) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("method", "setonlinestatus");
		// Both values go out unchanged; a null field is put into the map as null.
		parameters.put("userid", this.userId);
		parameters.put("status", this.status);
		JSONParser parser = new JSONParser();
		String apiUrl = AppConfig.apiUrl;
		JSONObject json = parser.makeHttpRequest(apiUrl, parameters);
		return json;
	}
}
