/*
 * Loads one user's profile in the background and fills ShowUserProfileActivity with it.
 * onPreExecute shows a progress dialog, and doInBackground sends method getUserByIds with the
 * activity's userId to AppConfig.apiUrl. onPostExecute hands the JSON to showProfile, which sets
 * name, age and subtitle, collects picture URLs and wires the pager and arrows. A null reply, a
 * success value other than "true" or an empty user array ends in an error dialog; exceptions
 * thrown inside showProfile are dropped with no dialog.
 */
package com.solmeren.chattingapp;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.solmeren.adapter.ImagePagerAdapter;
import com.solmeren.config.AppConfig;
import com.solmeren.utils.JSONParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfileLoadTask extends AsyncTask<String, Void, JSONObject> {

    final ShowUserProfileActivity activity;
    /**
     * Created in onPreExecute; onCancelled and showProfile dismiss it, so both rely on
     * onPreExecute having run first.
     */
    private ProgressDialog progressDialog;

    public UserProfileLoadTask(ShowUserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading Profile Please wait...");
        // Not cancellable, so Back cannot close it while the request runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected JSONObject doInBackground(String... jsonStr) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("method", "getUserByIds");
            // Only the activity's userId is sent; the strings passed to execute are not read.
            params.put("user_id", activity.userId);
            return new JSONParser().makeHttpRequest(AppConfig.apiUrl, params);
        } catch (Exception e) {
            // Any exception becomes a null result, which showProfile reports with an error dialog.
            return null;
        }
    }

    @Override
    protected void onCancelled() {
        // After cancellation, onCancelled runs in place of onPostExecute, so the dialog has to be
        // dismissed here.
        progressDialog.dismiss();
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        showProfile(result);
    }

    protected void showProfile(JSONObject json) {
        try {
            // Dismissed first, so the dialog closes on every path, including the error paths.
            progressDialog.dismiss();
            if (json == null) {
                activity.showErrorDialog("Oops!", "Unable to get profile info");
                return;
            }
            if (json == null) {
                return;
            }

            int i;
            // Cleared before success is checked, so a failed reply leaves the list empty and a
            // repeated load does not append to the old pictures.
            activity.pictures.clear();
            // getString throws when "success" is missing; the outer catch then drops the error and
            // shows no dialog.
            String success = json.getString("success");
            if (success.equalsIgnoreCase("true")) {
                JSONArray contacts = json.getJSONArray("user");
                if (contacts.length() > 0) {
                    // Each entry overwrites the same activity fields and rebuilds the adapter, so
                    // the last entry is what shows. pictures is not cleared inside the loop, so
                    // URLs from all entries collect in it.
                    for ( i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);
                        c.getString("id");


                        activity.name = c.getString("name");
                        activity.age = c.getString("age");
                        String city = c.getString("city");
                        String country = c.getString("country");
                        activity.occupation = c.getString("occupation");
                        String currentPic = c.getString("current_pic");

                        try {
                            // Occupation and city both non-empty shows country. Both empty hides
                            // the subtitle. An empty city alone shows occupation. An empty
                            // occupation with a city leaves the text unchanged.
                            if (TextUtils.isEmpty(activity.occupation) || TextUtils.isEmpty(city)) {
                                if (activity.occupation.equalsIgnoreCase("") && city.equalsIgnoreCase("")) {
                                    activity.titleCountry.setVisibility(View.GONE);
                                } else if (city.equalsIgnoreCase("")) {
                                    activity.titleCountry.setText(activity.occupation);
                                }
                            } else {
                                activity.titleCountry.setText(country);
                            }
                        } catch (Exception e) {
                        }
                        // current_pic is added first even when empty; pic1 to pic6 are added only
                        // when present and non-empty. current_pic "a", pic1 "" and pic2 "b" give
                        // ["a", "b"].
                        activity.pictures.add(currentPic);
                        if (c.has("pic1") && c.getString("pic1").length() > 0) {
                            activity.pictures.add(c.getString("pic1"));
                        }
                        if (c.has("pic2") && c.getString("pic2").length() > 0) {
                            activity.pictures.add(c.getString("pic2"));
                        }
                        if (c.has("pic3") && c.getString("pic3").length() > 0) {
                            activity.pictures.add(c.getString("pic3"));
                        }
                        if (c.has("pic4") && c.getString("pic4").length() > 0) {
                            activity.pictures.add(c.getString("pic4"));
                        }
                        if (c.has("pic5") && c.getString("pic5").length() > 0) {
                            activity.pictures.add(c.getString("pic5"));
                        }
                        if (c.has("pic6") && c.getString("pic6").length() > 0) {
                            activity.pictures.add(c.getString("pic6"));
                        }
                        try {
                            // Keeps the first space-separated word: "Sam Lee" gives "Sam", while a
                            // leading space gives an empty name.
                            activity.name = activity.name.split(" ")[0];
                        } catch (Exception e) {
                            activity.name = "Unknown";
                        }
                        // The pager gets a new adapter over the shared pictures list, sized by the
                        // activity's image width and height.
                        activity.adapter = new ImagePagerAdapter(activity.pictures, activity, activity.imageWidth, activity.imageHeight);
                        activity.pager.setAdapter(activity.adapter);

                        // The title reads as name, comma, age; for example, "Sam, 27".
                        activity.titleName.setText(activity.name + ", " + activity.age);

                        // Each arrow gets a new listener that reaches the pager through this
                        // task's activity field.
                        activity.arrowLeft.setOnClickListener(new PreviousPageClickListener(this));
                        activity.arrowRight.setOnClickListener(new NextPageClickListener(this));
                    }
                    // Returns only when the array had entries; an empty user array falls through
                    // to the error dialog below.
                    return;
                }
            }
            activity.showErrorDialog("Oops!", "Unable to get profile info");
        } catch (Exception e) {
        }
    }
}
