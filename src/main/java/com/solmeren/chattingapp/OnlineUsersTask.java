/*
 * Polls the server for the profiles of ids taken from the activity session and turns the reply
 * into home screen cards. doInBackground waits two seconds and posts a getUserByIds request.
 * onPostExecute runs on the UI thread and either renders the cards or starts a new task, storing
 * it in HomeActivity.searchTask. Polling continues this way until cards appear or a retry dialog
 * ends it. failedSearches on the activity carries the failure count across these chained tasks.
 */
package com.solmeren.chattingapp;

import android.os.AsyncTask;
import android.view.View;

import com.solmeren.bean.HomeScreenCardUserInfoBean;
import com.solmeren.config.AppConfig;
import com.solmeren.dialog.DialogUtils;
import com.solmeren.utils.InterstitialAdManager;
import com.solmeren.utils.JSONParser;
import com.solmeren.utils.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineUsersTask extends
		AsyncTask<String, Void, JSONObject> {
	final HomeActivity activity;

	public OnlineUsersTask(HomeActivity a) {
		activity = a;
	}

	protected void onPreExecute() {

	}

	/**
	 * Runs on a worker thread, and any exception is turned into a null result.
	 */
	protected JSONObject doInBackground(String... args) {

		try {
			// The ids are popped before the userStatuses check, so they are taken even when no
			// request follows.
			String user_id = activity.popSessionIds();
			// With userStatuses empty, no request is sent and null is returned. onPostExecute
			// counts that as a failed attempt.
			if (AppConstants.userStatuses.size() > 0) {
				try {
					// The two second pause spaces out the chained requests; an interrupt just cuts
					// the wait short.
					Thread.sleep(2000);
				} catch (Exception e) {
				}
				// Form parameters: method is getUserByIds, and user_id carries the popped ids.
				Map<String, String> map = new HashMap<String, String>();
				map.put("method", "getUserByIds");
				map.put("user_id", user_id);
				return new JSONParser().makeHttpRequest(
						AppConfig.apiUrl, map);
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Runs on the UI thread with the response or null.
	 */
	protected void onPostExecute(JSONObject json) {

		try {

			// failedSearches counts failed attempts in a row. The 51st failure shows the retry
			// dialog instead of starting another task.
			if (json == null) {
				activity.failedSearches++;
				if (activity.failedSearches > 50) {
					// The message depends on whether the device is online at this moment.
					if (DialogUtils.isNetworkConnected(activity)) {
						activity
								.showRetryDialog("Oops!",
										"No online user found");
					} else {
						activity
								.showRetryDialog("Oops!",
										"No working internet connection found");
					}

				} else {
					if (DialogUtils.isNetworkConnected(activity)) {
						// The next attempt is chained on the thread pool executor.
						HomeActivity.searchTask = new OnlineUsersTask(
								activity)
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										new String[0]);
					} else {
						activity
								.showRetryDialog("Oops!",
										"No working internet connection found");
					}
				}
			} else {

				if (json != null) {
					// finishedStacks values of 10, 20, 30 and so on reload the ad. Zero never does.
					if (activity.finishedStacks > 0
							&& (activity.finishedStacks % 10) == 0) {
						InterstitialAdManager.getInstance().reloadAd(activity);
					}

					// Once the launch count reaches 5 for a user who has not rated, the count is
					// reset and the rate dialog is shown.
					if (!UserSession.getInstance(activity).isRated()) {
						if (UserSession.getInstance(activity).getLaunchCount() >= 5) {
							// show rate popup
							UserSession.getInstance(activity)
									.resetLaunchCount();
							activity.showRateDialog("Rate Us",
									"Like us? Give us 5 star.");
						}
					}

					// Any non-null response resets the failure streak, even one without success
					// true.
					activity.failedSearches = 0;
					// success is read as a string and compared ignoring case.
					if (json.getString("success").equalsIgnoreCase("true")) {

						JSONArray usersArray = json.getJSONArray("user");

						// Cards are rebuilt from this response alone.
						AppConstants.homeScreenCards.clear();
						if (usersArray.length() > 0) {
							for (int i = 0; i < usersArray.length(); i++) {
								JSONObject userJson = usersArray
										.getJSONObject(i);
								String userId = userJson.getString("id");
								HomeScreenCardUserInfoBean card = null;
								String isOnline = userJson
										.getString("isonline");
								// An offline user gets no card and is recorded in userStatuses
								// with the value 4.
								if (isOnline
										.equalsIgnoreCase("false")) {
									// user is unavailable
									AppConstants.userStatuses.put(userId,
											4);
									continue;
								}
								String displayName = userJson
										.getString("name");
								String age = userJson
										.getString("age");
								String gender = userJson
										.getString("gender");
								String email_address = userJson
										.getString("email_address");
								String country = userJson
										.getString("country");
								String city = userJson
										.getString("city");
								String occupation = userJson
										.getString("occupation");
								String birthdate = userJson
										.getString("birthdate");
								String current_pic = userJson
										.getString("current_pic");
								// Extra photos come from pic1 to pic6 in order, skipping absent or
								// empty ones; for example pic1 "a.jpg", pic2 "" and pic3 "b.jpg"
								// give [a.jpg, b.jpg].
								ArrayList<String> otherPics = new ArrayList<String>();
								if (userJson.has("pic1")
										&& (userJson
												.getString("pic1").length() > 0)) {
									String pic1 = userJson
											.getString("pic1");
									otherPics.add(pic1);
								}
								if (userJson.has("pic2")
										&& (userJson
												.getString("pic2").length() > 0)) {
									String pic2 = userJson
											.getString("pic2");
									otherPics.add(pic2);
								}
								if (userJson.has("pic3")
										&& (userJson
												.getString("pic3").length() > 0)) {
									String pic3 = userJson
											.getString("pic3");
									otherPics.add(pic3);
								}
								if (userJson.has("pic4")
										&& (userJson
												.getString("pic4").length() > 0)) {
									String pic4 = userJson
											.getString("pic4");
									otherPics.add(pic4);
								}
								if (userJson.has("pic5")
										&& (userJson
												.getString("pic5").length() > 0)) {
									String pic5 = userJson
											.getString("pic5");
									otherPics.add(pic5);
								}
								if (userJson.has("pic6")
										&& (userJson
												.getString("pic6").length() > 0)) {
									String pic6 = userJson
											.getString("pic6");
									otherPics.add(pic6);
								}
								// The signed-in user's own entry is skipped, after its fields were
								// parsed.
								if (!userId.equals(activity.currentUsername)) {
									card = new HomeScreenCardUserInfoBean(
											userId, displayName, email_address,
											age, occupation, country, city,
											current_pic, otherPics);
								} else {
									continue;
								}
								// messageCount is optional; without it the card keeps whatever
								// count the bean starts with.
								if (userJson.has("messageCount")) {
									card.setMessageCount(userJson
											.getInt("messageCount"));
								}
								AppConstants.homeScreenCards
										.add(card);
							}
							// With at least one card, the chat button is enabled, the cards are
							// drawn and searchStarted is cleared, which ends the polling.
							if (AppConstants.homeScreenCards.size() > 0) {
								activity.chatDisabledButton
										.setVisibility(View.GONE);
								activity.chatButton
										.setVisibility(View.VISIBLE);
								activity.chatButton
										.setClickable(true);
								activity.renderCards();
								activity.searchStarted = false;
							} else {
								// Every user was offline or was the current user, so polling
								// starts again if the device is online.
								if (!DialogUtils
										.isNetworkConnected(activity)) {
									activity
											.showRetryDialog(
													"Oops!",
													"No working internet connection found");
								} else {
									HomeActivity.searchTask = new OnlineUsersTask(
											activity)
											.executeOnExecutor(
													AsyncTask.THREAD_POOL_EXECUTOR,
													new String[0]);
								}
							}
						} else {
							// An empty user array is handled like an all-offline reply.
							if (!DialogUtils
									.isNetworkConnected(activity)) {
								activity
										.showRetryDialog("Oops!",
												"No working internet connection found");
							} else {
								HomeActivity.searchTask = new OnlineUsersTask(activity)
										.executeOnExecutor(
												AsyncTask.THREAD_POOL_EXECUTOR,
												new String[0]);
							}
						}
					} else {
						// A reply without success true polls again; failedSearches was already
						// reset, so this path does not count toward the limit.
						HomeActivity.searchTask = new OnlineUsersTask(
								activity).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								new String[0]);
					}
				}

			}
		} catch (Exception e) {
			// A missing key or a bad value ends up here. The retry dialog ends the search.
			e.printStackTrace();
			activity.showRetryDialog("Oops!", "No online user found");
		}

	}

	@Override
	protected void onCancelled() {

	}
}
