/*
 * Thin wrappers that write debug, info and error logs under TAG only while LogShowConstant.showLog
 * is true, plus a short Toast helper.
 */
package com.rennovia.dailyflash.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.rennovia.dailyflash.app.LogShowConstant;

public class ShowHintUtils {
    /**
     * TAG is public and not final, so reassigning it changes the tag of every later log.
     */
    public static String TAG = "debug";

    public static void logD(String str) {
        if (LogShowConstant.showLog) {
            Log.d(TAG, str);
        }
    }

    public static void logI(String str) {
        if (LogShowConstant.showLog) {
            Log.i(TAG, str);
        }
    }

    public static void logE(String str) {
        if (LogShowConstant.showLog) {
            Log.e(TAG, str);
        }
    }

    public static void toastShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
