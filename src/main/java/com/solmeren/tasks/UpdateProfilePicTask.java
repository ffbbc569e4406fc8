/*
 * Pushes the image URL kept in the default shared preferences to the API's updatefbprofilepic
 * method, identifying the user by the id and email in the user-info preferences. The class sets no
 * listener or task id and turns progress off, so nothing reports back: onPostExecute receives null
 * and deliverResult does nothing. Execute arguments are ignored.
 */
package com.solmeren.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.solmeren.chattingapp.AppConstants;
import com.solmeren.config.AppConfig;
import com.solmeren.utils.ComplexPreferences;
import com.solmeren.utils.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateProfilePicTask extends BaseProgressTask {

	private String userId;

	public UpdateProfilePicTask(Context context, String userId) {
		this.userId = userId;
		this.setContext(context);
		this.setShowProgress(false);
	}

	private ArrayList<String> pictures = new ArrayList<String>(3);

	@Override
	protected Object doInBackground(Object[] params) {
		return this.updateProfilePic(java.util.Arrays.copyOf(params, params.length, ArrayList[].class));
	}

	protected JSONObject updateProfilePic(ArrayList<String>... params) {
		try {
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(getContext());
			String img_url = sharedPreferences.getString("fire_user_image",
					null);
			String user_id = sharedPreferences.getString("fire_user_id", null);
		
			Log.e("User_Image", "Image: " + img_url);
			// fire_user_id and fire_user_image must both be present, and if either is missing the
			// request is silently skipped. fire_user_id only gates the request; it is not sent.
			if (user_id != null) {
				if (img_url != null) {
					ComplexPreferences userInfoPreferences = ComplexPreferences
							.getComplexPreferences(getContext(),
									AppConstants.userInfoPreferenceName,
									Context.MODE_PRIVATE);
					String ownuserId = userInfoPreferences.getObject(
							AppConstants.idKey, String.class);
					String user_email = userInfoPreferences.getObject(
							AppConstants.emailKey, String.class);
					Map<String, String> parameters = new HashMap<String, String>();
					parameters.put("method", "updatefbprofilepic");
					parameters.put("user_id", ownuserId);
					parameters.put("user_email", user_email);
					Log.e("User_Image_ID", "Image: " + user_id);
					Log.e("User_Image_Email", "Image: " + user_email);
					parameters.put("current_pic", img_url);
					// The six extra picture slots are always sent as empty strings.
					parameters.put("pic1", "");
					parameters.put("pic2", "");
					parameters.put("pic3", "");
					parameters.put("pic4", "");
					parameters.put("pic5", "");
					parameters.put("pic6", "");
					JSONParser parser = new JSONParser();
					String apiUrl = AppConfig.apiUrl;
					parser.makeHttpRequest(apiUrl, parameters);
				}
			}
		} catch (Exception ex) {
		}
		// Every outcome returns null, including the exceptions swallowed above.
		return null;
	}

}
