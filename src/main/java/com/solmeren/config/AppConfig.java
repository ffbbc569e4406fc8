package com.solmeren.config;

import com.solmeren.chattingapp.AppConstants;

/**
 * Server addresses. Each one can be set through a system property; without it the app's own hosts
 * are used.
 */
public class AppConfig {

    public static String apiUrl = System.getProperty("shongi.api",
            "http://www.chatservice.example/api/test.php");

    public static String xmppHost = System.getProperty("shongi.xmpp.host", AppConstants.xmppHost);
    public static int xmppPort = Integer.getInteger("shongi.xmpp.port", 5222);

    /**
     * A photo is posted here as the multipart field "picture"; the answer carries its
     * download_token.
     */
    public static String uploadUrl = apiUrl + "?method=upload";
    /**
     * Followed by the download_token, this is the link a photo message carries.
     */
    public static String downloadUrl = apiUrl + "?method=download&token=";

    public static String videoApiUrl = System.getProperty("shongi.video",
            "https://www.googleapis.com/");
}
