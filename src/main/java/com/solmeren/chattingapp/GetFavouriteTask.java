/*
 * Loads the user's favourites from the server for the favourites screen. doInBackground posts a
 * "getfavourite" request carrying the user id. onPostExecute then parses the reply's favuserrlist
 * array into HomeScreenCardUserInfoBean cards. A list with at least one card replaces the rows in
 * the activity's favoritesDatabase and is shown through a new FavoritesAdapter on favoritesList.
 * No progress dialog is shown and cancelling does nothing.
 */
package com.solmeren.chattingapp;

import android.os.AsyncTask;

import com.solmeren.adapter.FavoritesAdapter;
import com.solmeren.bean.HomeScreenCardUserInfoBean;
import com.solmeren.config.AppConfig;
import com.solmeren.utils.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFavouriteTask extends AsyncTask<String, Void, JSONObject> {
    final FavoriteActivity activity;

    public GetFavouriteTask(FavoriteActivity activity) {
        this.activity = activity;
    }

    /**
     * params[0] is sent as user_id; an empty params array throws ArrayIndexOutOfBoundsException on
     * the worker thread.
     */
    protected JSONObject requestFavourites(String... params) {
        Map<String, String> paramsMapTest = new HashMap<>();

        paramsMapTest.put("method", "getfavourite");
        paramsMapTest.put("user_id", params[0]);


        JSONParser parser = new JSONParser();
        return parser.makeHttpRequest(AppConfig.apiUrl, paramsMapTest);
    }

    protected void handleFavourites(JSONObject totalData) {
        try {

            // A null reply, or a success value other than "true" in any case, leaves the screen
            // and the stored favourites unchanged.
            if (totalData != null) {
                //Getting response from json

                if (totalData.getString("success").equalsIgnoreCase("true")) {
                    // A missing array, or any missing field in an entry, throws JSONException and
                    // abandons the whole list, because nothing is saved until the loop ends.
                    JSONArray userList = totalData.getJSONArray("favuserrlist");
                    ArrayList<HomeScreenCardUserInfoBean> favorites
                            = new ArrayList<>(userList.length());
                    for (int i = 0; i < userList.length(); i++) {
                        JSONObject jsonobject = userList.getJSONObject(i);
                        // Each entry's fields come from a nested "user" object, not from the entry
                        // itself.
                        JSONObject userDetails = jsonobject.getJSONObject("user");
                        String user_id = userDetails.getString("id");
                        String user_name = userDetails.getString("name");
                        String user_age = userDetails.getString("age");
                        String user_gender = userDetails.getString("gender");
                        String user_emailid = userDetails.getString("email_address");
                        String occupation = userDetails.getString("occupation");
                        String country = userDetails.getString("country");
                        String city = userDetails.getString("city");
                        String birth = userDetails.getString("birthdate");
                        String pic = userDetails.getString("current_pic");
                        String onlineStatus = userDetails.getString("onlinestatus");
                        // The arguments go in this order: id, name, email, age, occupation,
                        // country, city, picture, then null.
                        HomeScreenCardUserInfoBean eachUser = new HomeScreenCardUserInfoBean(user_id, user_name,
                                user_emailid,
                                user_age,
                                occupation,
                                country,
                                city,
                                pic, null);

                        favorites.add(eachUser);
                    }
                    // An empty result leaves the current adapter and the stored favourites; the
                    // local copy is replaced only once every entry parsed.
                    if (favorites.size() > 0) {
                        // Clearing before saving makes the stored copy match this reply exactly,
                        // instead of adding to earlier entries.
                        this.activity.favoritesDatabase.clearFavourites();
                        this.activity.favoritesDatabase.saveFavourites(favorites);
                        // The adapter is rebuilt with the activity's fragmentManager rather than
                        // updated, so any filter applied through the old adapter is dropped.
                        this.activity.favoritesAdapter = new FavoritesAdapter(activity, favorites, this.activity.fragmentManager);
                        this.activity.favoritesList.setAdapter(this.activity.favoritesAdapter);
                    }
                }

            }
        } catch (JSONException e) {
            // Parse errors are only logged and the previous list stays on screen.
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // Runs on the worker thread; the result goes to onPostExecute on the UI thread.
        return requestFavourites(params);
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onCancelled() {

    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        this.handleFavourites(jsonObject);
    }


}
