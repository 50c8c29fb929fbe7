package com.rennovia.dailyflash.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.rennovia.dailyflash.http.Constants;

/**
 * String values kept in the app's SharedPreferences file Constants.FILE_SHAREPREFERENCES.
 */
public class PreferencesUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Constants.FILE_SHAREPREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored String, or defaultValue when key has not been stored.
     */
    public static Object get(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void put(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
