/*
 * Registers a user through the API from a ten-item list passed as the first execute argument. When
 * the reply reports success, it issues a second request under the xmppregisteruser method for the
 * returned user. Progress is off. The callback gets only the first reply, so its success flag
 * shows whether any reply came back, not the reply's own success field.
 */
package com.solmeren.tasks;

import android.content.Context;

import com.solmeren.callback.TaskCallback;
import com.solmeren.config.AppConfig;
import com.solmeren.utils.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegistrationTask extends BaseProgressTask {

	public static final int TASK_ID = "UserRegistrationTask".hashCode();

	public UserRegistrationTask(Context context, TaskCallback cb) {
		this.setContext(context);
		this.listener = cb;
		this.setShowProgress(false);
		this.taskId = TASK_ID;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.registerUser(java.util.Arrays.copyOf(params, params.length, ArrayList[].class));
	}

	protected JSONObject registerUser(ArrayList<String>... params) {
		// params[0] must hold indices 0 to 9 in the order read below; no argument, or a shorter
		// list, throws before any request is made.
		ArrayList<String> userData = params[0];

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("method", "register");
		parameters.put("name", userData.get(0));
		parameters.put("age", userData.get(1));
		parameters.put("gender", userData.get(2));
		parameters.put("email", userData.get(3));
		parameters.put("country", userData.get(4));
		parameters.put("city", userData.get(5));
		parameters.put("occupation", userData.get(6));
		parameters.put("token", userData.get(7));
		parameters.put("userid", userData.get(8));
		parameters.put("birthday", userData.get(9));
		JSONParser parser = new JSONParser();
		String apiUrl = AppConfig.apiUrl;

		JSONObject json = parser.makeHttpRequest(apiUrl, parameters);
		String userId = null;
		String khelaId = null;
		String email = null;
		if (json != null) {
			try {
				String success = json.getString("success");
				// The comparison ignores case, so a success value of "TRUE" also proceeds.
				if (success.equalsIgnoreCase("true")) {
					// A missing user object or field throws JSONException, which is swallowed: the
					// second request is skipped and json is still returned.
					JSONObject jsonUser = json.getJSONObject("user");
					userId = jsonUser.getString("id");
					khelaId = jsonUser.getString("name");
					email = jsonUser.getString("email_address");

					// Registers the new user on the XMPP chat server as well
					Map<String, String> xmppParams = new HashMap<String, String>();

					xmppParams.put("method", "xmppregisteruser");
					xmppParams.put("user_name", userId);
					xmppParams.put("user_password", "YOUR_XMPP_PASSWORD");
					xmppParams.put("uname", khelaId);
					xmppParams.put("user_email", email);

					JSONParser xParser = new JSONParser();
					xParser.makeHttpRequest(AppConfig.apiUrl, xmppParams);

				}
			} catch (JSONException e) {
			}
		}

		return json;
	}

}
