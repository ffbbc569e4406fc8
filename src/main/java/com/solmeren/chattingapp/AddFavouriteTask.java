/*
 * Adds a user to the favourites on the server from a chat screen and updates that screen. The task
 * is started with two strings, sent as user_id and user_fav_id. onPreExecute shows a progress
 * dialog on the UI thread that the user cannot cancel. doInBackground posts the "addfavourite"
 * request off the UI thread. onPostExecute hands the JSON reply to handleResult, which dismisses
 * the dialog. On success it reloads the activity's favourites and shows the filled favourite icon;
 * on failure it shows an alert with the server's message.
 */
package com.solmeren.chattingapp;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solmeren.config.AppConfig;
import com.solmeren.dialog.DialogUtils;
import com.solmeren.utils.JSONParser;
import com.shongi.chat.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFavouriteTask extends AsyncTask<String, Void, JSONObject> {

    final ChatActivity activity;
    /**
     * Created in onPreExecute, so handleResult and onCancelled rely on onPreExecute having run
     * before they dismiss it.
     */
    private ProgressDialog progressDialog;

    public AddFavouriteTask(ChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Needs at least two params: params[0] becomes user_id and params[1] becomes user_fav_id, and
     * fewer throws ArrayIndexOutOfBoundsException on the worker thread.
     */
    protected JSONObject requestAddFavourite(String... params) {
        Map<String, String> paramsMapTest = new HashMap<>();

        paramsMapTest.put("method", "addfavourite");
        paramsMapTest.put("user_id", params[0]);
        paramsMapTest.put("user_fav_id", params[1]);
        JSONParser parser = new JSONParser();
        return parser.makeHttpRequest(AppConfig.apiUrl, paramsMapTest);
    }

    protected void handleResult(JSONObject incomingData) {
        // The dialog is dismissed first, so it closes on every outcome, including a null reply and
        // a JSON error.
        progressDialog.dismiss();
        if (incomingData != null) {
            try {
                // "success" is compared as text ignoring case, so "TRUE" also counts; a missing
                // key throws JSONException and is only logged.
                if (incomingData.getString("success").equalsIgnoreCase("true")) {
                    // The local favorites store is emptied before loadFavoriteUsers gets the response.
                    activity.userStore.clearFavourites();
                    activity.loadFavoriteUsers(incomingData);
                    activity.favoriteIcon.setImageResource(R.drawable.chatting_favorite_icon);
                    Toast.makeText(activity, incomingData.getString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    //show error dialog.
                    DialogUtils.showAlertDialog(activity, "Error", incomingData.getString("message"), false);
                }
            } catch (JSONException e) {
                // Parse errors are only logged, so the user sees the dialog close and nothing
                // else.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // Runs on the worker thread and must not touch views; its result goes to onPostExecute on
        // the UI thread.
        return requestAddFavourite(params);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(" Please wait......");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onCancelled() {
        progressDialog.dismiss();
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        handleResult(jsonObject);
    }
}
