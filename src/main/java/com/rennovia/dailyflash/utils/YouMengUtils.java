/*
 * Checks whether a package is installed by asking the PackageManager for its package info. The two
 * public checks each pass one fixed package name to the shared private helper, and a missing
 * package becomes false instead of an exception.
 */
package com.rennovia.dailyflash.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the client apps needed for sharing are installed.
 */
public class YouMengUtils {

    /**
     * WeChat (com.tencent.mm).
     */
    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    /**
     * QQ (com.tencent.mobileqq).
     */
    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
