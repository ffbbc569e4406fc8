/*
 * Declares a Retrofit GET call to a YouTube Data API search that returns the raw response body.
 */
package com.solmeren.appinterface;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;

public interface VideoInterface {
    @GET("youtube/v3/search?key=YOUR_API_KEY&channelId=YOUR_CHANNEL_ID&part=snippet,id&order=date&maxResults=50")
    Call<ResponseBody> getVideos();

}
