/*
 * Process-wide static state shared by the chat screens. It holds preference file names and keys,
 * including the user-info keys read through ComplexPreferences, and in-memory caches such as the
 * home screen cards and the presence codes. It also holds the database helpers that other classes
 * reach through it, for example chatStore for unread counts and conversation deletes. Every field
 * is a mutable static, so a value written by one screen is seen by all the others for the life of
 * the process.
 */
package com.solmeren.chattingapp;

import com.solmeren.bean.HomeScreenCardUserInfoBean;
import com.solmeren.chatdb.BlockedUserDb;
import com.solmeren.chatdb.OpenfireChatDb;
import com.solmeren.chatdb.UserDbHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class AppConstants {

    public static String appUpdatePreferenceName = "appUpdatePreference";
    public static String appUpdateTokenKey = "appUpdatePreferenceToken";
    public static String loginPreferenceName = "loginPreference";
    public static String userTokenKey = "userToken";
    public static String onlineStatusPreferenceName = "USER_ONLINEOFFLINE_STATUS_Preference";
    public static String onlineStatusKey = "USER_ONLINEOFFLINE_STATUS";
    public static boolean chatListLoaded;
    public static ArrayList<HomeScreenCardUserInfoBean> homeScreenCards = new ArrayList<>();

    /**
     * The presence code of each user id (1 online, 2 away, 3 do not disturb, 4 offline), held in
     * memory only, so the codes are lost when the process ends.
     */
    public static HashMap<String, Integer> userStatuses = new HashMap<>();

    /**
     * Null until assigned elsewhere; DeleteConversationListener calls deleteUsers on it, so it
     * must be set before a delete runs.
     */
    public static UserDbHelper chatUserStore;
    public static BlockedUserDb blockedUserStore;
    /**
     * Read by ChatListItemClickListener, ChatMenuItemClickListener and DeleteConversationListener
     * without a null check, so it must be assigned before any of them runs.
     */
    public static OpenfireChatDb chatStore;

    public static boolean shouldRefresh;

    public static String chatListImagePreferenceName = "chat_list_user_image";
    public static String userInfoPreferenceName = "user_info";
    //user info keys.
    public static String idKey = "id";
    public static String nameKey = "name";
    public static String ageKey = "age";
    public static String emailKey = "email";
    public static String genderKey = "gender";
    public static String countryKey = "country";
    public static String deviceIdKey = "device_id";
    public static String cityKey = "city";
    public static String birthdayKey = "birthday";
    public static String occupationKey = "occupation";
    public static String normalizedMinKey = "normalizedMinValue";
    public static String normalizedMaxKey = "normalizedMaxValue";

    public static String xmppHost = "www.chatservice.example";
    public static String xmppDomain = "www.chatservice.example";
    public static int unreadTotal = 0;
}
