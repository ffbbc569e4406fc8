/*
 * Sends a form-encoded POST and turns a 200 answer into a JSONObject. Every failure, from encoding
 * to parsing, is logged and ends in null, and the finally block closes the connection on each
 * path.
 */
package com.solmeren.utils;

import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts form parameters to the web API and parses the JSON answer. It blocks, so it must run off
 * the main thread.
 */
public class JSONParser {

    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int timeout = 15 * 1000;

    /**
     * Null when the request fails, the server answers an error status, or the body is not a JSON
     * object.
     */
    public JSONObject makeHttpRequest(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            // Pairs come out in the map's own iteration order; for example {a="b c", d=null} gives
            // "a=b+c&d=", so a null value leaves nothing after '='.
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=');
                if (param.getValue() != null) {
                    form.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            // The bytes are built before connecting because fixed-length streaming needs the exact
            // byte count, which for non-ASCII text differs from the character count.
            byte[] body = form.toString().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            // Any status other than 200, including other 2xx codes, ends in null without reading
            // the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("JSONParser", "HTTP " + connection.getResponseCode() + " from " + url);
                return null;
            }
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder json = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line ends, so they are put back before parsing.
                json.append(line).append('\n');
            }
            reader.close();
            // A body that is a JSON array or plain text throws here and is caught below, giving
            // null.
            return new JSONObject(json.toString());
        } catch (Exception e) {
            Log.e("JSONParser", "Request failed: " + e.getLocalizedMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
