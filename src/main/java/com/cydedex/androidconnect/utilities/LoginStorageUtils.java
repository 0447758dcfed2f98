/*
 * Reads and writes the login state through one SharedPreferences file; the stored access token
 * alone decides whether the user counts as signed in.
 */
package com.cydedex.androidconnect.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's tokens and name, kept in private SharedPreferences.
 */
public class LoginStorageUtils {
    /**
     * Changing this name or a key below leaves earlier stored values unread.
     */
    private static final String PREFS = "androidconnect.login";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String USER_NAME = "user_name";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveLogin(Context context, String accessToken, String refreshToken) {
        prefs(context).edit()
                .putString(ACCESS_TOKEN, accessToken)
                .apply();
    }

    /**
     * True as soon as a token is stored, whatever the user name holds.
     */
    public static boolean isLoggedIn(Context context) {
        return getToken(context) != null;
    }

    /** The access token, null when signed out. */
    public static String getToken(Context context) {
        return prefs(context).getString(ACCESS_TOKEN, null);
    }

    public static void saveUserName(Context context, String userName) {
        prefs(context).edit().putString(USER_NAME, userName).apply();
    }

    public static String getUserName(Context context) {
        return prefs(context).getString(USER_NAME, null);
    }

    /**
     * Clears every key of the file, so the user name goes with the token.
     */
    public static void logOut(Context context) {
        prefs(context).edit().clear().apply();
    }
}
