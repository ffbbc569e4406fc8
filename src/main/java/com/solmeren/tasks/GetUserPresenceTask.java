/*
 * Requests one profile's session from the API under method getsessions and parses the nested
 * session before returning. Progress is left on by default, so a dialog shows when a context is
 * set. The callback receives the raw response whether or not the parse succeeded.
 */
package com.solmeren.tasks;

import android.content.Context;

import com.solmeren.callback.TaskCallback;
import com.solmeren.chattingapp.AppConstants;
import com.solmeren.config.AppConfig;
import com.solmeren.utils.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches one user's session and records their presence code in AppConstants.userStatuses, keyed
 * by username.
 */
public class GetUserPresenceTask extends BaseProgressTask {

	public static final int TASK_ID = "GetUserPresence".hashCode();

	private String profileId;

	public GetUserPresenceTask(String profileId, Context context, TaskCallback cb) {
		this.setContext(context);
		this.listener = cb;
		this.profileId = profileId;
		this.taskId = TASK_ID;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.fetchPresence(java.util.Arrays.copyOf(params, params.length, ArrayList[].class));
	}

	protected JSONObject fetchPresence(ArrayList<String>... params) {

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("method", "getsessions");
		parameters.put("uid", profileId);
		JSONParser parser = new JSONParser();
		String apiUrl = AppConfig.apiUrl;
		JSONObject json = parser.makeHttpRequest(apiUrl, parameters);

		// A null response or any missing key throws here and is only printed, so the map is left
		// unchanged and json is still returned.
		try {

			JSONObject session = json.getJSONObject("sessions")
					.getJSONObject("message").getJSONObject("session");

			{
				String user_name = session.getString("username");
				// Matching ignores case. A status outside the three known texts writes nothing, so
				// any earlier code for that user stays in place.
				String presenceStatus = session.getString("presenceStatus");

				// Presence codes: 1 online, 2 away, 3 do not disturb
				if (presenceStatus.equalsIgnoreCase("Online")) {

					AppConstants.userStatuses.put(user_name, 1);

				} else if (presenceStatus.equalsIgnoreCase("Away")) {

					AppConstants.userStatuses.put(user_name, 2);

				} else if (presenceStatus.equalsIgnoreCase("Do Not Disturb")) {

					AppConstants.userStatuses.put(user_name, 3);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}

}
