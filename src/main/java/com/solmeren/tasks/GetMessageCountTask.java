/*
 * Asks the API for the message count between two profiles given at construction; execute arguments
 * are ignored. Progress is left on by default, so a dialog shows when a context is set, and the
 * raw response goes to the callback.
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

public class GetMessageCountTask extends BaseProgressTask {

	public static final int TASK_ID = "GetMessageCound".hashCode();

	private String profileId1;
	private String profileId2;

	public GetMessageCountTask(String profileId1,String profileId2, Context context,
			TaskCallback cb) {
		this.setContext(context);
		this.listener = cb;
		this.profileId2 = profileId2;
		this.profileId1 = profileId1;
		this.taskId = TASK_ID;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.fetchMessageCount(java.util.Arrays.copyOf(params, params.length, ArrayList[].class));
	}

	protected JSONObject fetchMessageCount(ArrayList<String>... params) {
		
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("method", "message_count");
		// user1 is built from profileId2 and user2 from profileId1, each with the same host suffix
		// appended.
		parameters.put("user1", profileId2+"@www.chatapp.example");
		parameters.put("user2", profileId1+"@www.chatapp.example");
		JSONParser parser = new JSONParser();
		String apiUrl = AppConfig.apiUrl;
		JSONObject json = parser.makeHttpRequest(apiUrl, parameters);
		return json;
	}

	

}
