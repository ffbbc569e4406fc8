/*
 * Retrofit callback that turns a search response into rows for VideoActivity. Each item with an
 * id.videoId adds its title, video id and high thumbnail URL to three lists at the same index, and
 * the adapter is then refreshed once. The progress dialog is dismissed on both success and
 * failure.
 */
package com.solmeren.chattingapp;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class VideoSearchCallback implements Callback<ResponseBody> {

    final VideoActivity activity;

    VideoSearchCallback(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Dismissed before parsing, so it closes even when parsing throws.
        activity.progressDialog.dismiss();
        try {
            // An unsuccessful response parses the error body instead. If that has no items array,
            // getJSONArray throws and the lists are left as they were.
            String jsonData = (response.isSuccessful() ? response.body() : response.errorBody()).string();
            JSONObject object = new JSONObject(jsonData);
            JSONArray array = object.getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String title = jsonObject.getJSONObject("snippet").getString("title");
                // Items whose id has no videoId are skipped whole, so the three lists stay the
                // same length.
                if (jsonObject.getJSONObject("id").has("videoId")) {
                    String url = jsonObject.getJSONObject("id").getString("videoId");
                    String imageThumb = jsonObject.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url");
                    activity.titles.add(title);
                    activity.urls.add(url);
                    activity.thumbnails.add(imageThumb);
                }
            }
            // The lists are appended to and not cleared, so a later search adds to the earlier
            // results. A JSONException skips this refresh.
            activity.adapter.notifyDataSetChanged();
        } catch (IOException e1) {
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // On failure only the dialog closes; the lists and adapter stay as they were.
        activity.progressDialog.dismiss();
    }
}
