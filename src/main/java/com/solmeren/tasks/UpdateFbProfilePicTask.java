/*
 * Uploads the stored current picture reference through the updatefbprofilepic method, together
 * with the user id and email from the user-info preferences. Execute arguments are ignored and no
 * dialog is shown. Every path returns null, so the callback always receives a ValueHolder built
 * with null and false, whatever the server replied.
 */
package com.solmeren.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.solmeren.callback.TaskCallback;
import com.solmeren.chattingapp.AppConstants;
import com.solmeren.config.AppConfig;
import com.solmeren.utils.ComplexPreferences;
import com.solmeren.utils.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateFbProfilePicTask extends BaseProgressTask {

	public static final int TASK_ID = "GetImageTask".hashCode();

	public UpdateFbProfilePicTask(Context context, TaskCallback cb) {
		taskId = TASK_ID;
		this.context = context;
		this.listener = cb;
		this.setShowProgress(false);
	}

	ArrayList<String> pictures = new ArrayList<String>();

	@Override
	protected Object doInBackground(Object[] params) {
		return this.updateFbProfilePic(java.util.Arrays.copyOf(params, params.length, ArrayList[].class));
	}

	protected JSONObject updateFbProfilePic(ArrayList<String>... params) {
		ComplexPreferences userInfoPreferences = ComplexPreferences
				.getComplexPreferences(context,
						AppConstants.userInfoPreferenceName,
						Context.MODE_PRIVATE);
		String current_pic = userInfoPreferences.getObject("current_pic", String.class);

		// TextUtils.isEmpty covers both null and an empty string; either one ends the task before
		// any request.
		if (TextUtils.isEmpty(current_pic))
			return null;
		try {
			String user_id = userInfoPreferences.getObject(AppConstants.idKey,
					String.class);
			String user_email = userInfoPreferences.getObject(
					AppConstants.emailKey, String.class);
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("method", "updatefbprofilepic");
			parameters.put("user_id", user_id);
			parameters.put("user_email", user_email);
			parameters.put("current_pic", current_pic);
			JSONParser parser = new JSONParser();
			String apiUrl = AppConfig.apiUrl;
			// The reply is discarded and any exception is swallowed, so a failed upload is never
			// reported.
			parser.makeHttpRequest(apiUrl, parameters);
		} catch (Exception ex) {
		}
		return null;
	}
}
