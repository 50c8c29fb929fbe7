/*
 * Answers whether a runtime permission is held, treating every permission as granted below Android
 * 6.0, and can request a single permission through ActivityCompat. A lazily created singleton
 * supplies the instance methods.
 */
package com.rennovia.dailyflash.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class PermissionUtils {

    private volatile static PermissionUtils instance;

    private PermissionUtils() {

    }

    /**
     * Double-checked locking: volatile on instance makes the fully built object visible to threads
     * that skip the lock.
     */
    public static PermissionUtils getInstance() {
        if (instance == null) {
            synchronized (PermissionUtils.class) {
                if (instance == null) {
                    instance = new PermissionUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 是否6.0
     */
    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 权限申请请求  5.0和之前直接返回，6.0以上动态申请
     */
    private void requestPermission(Activity ac, String permission, int requestCode) {
        // Requests only when the permission is missing and no rationale is due. When
        // shouldShowRequestPermissionRationale is true, e.g. after one denial, nothing is asked.
        // Below 6.0 isGranted is true, so nothing is requested.
        if (!isGranted(ac, permission) && !ActivityCompat.shouldShowRequestPermissionRationale(ac, permission)) {
            ActivityCompat.requestPermissions(ac, new String[]{permission}, requestCode);
        }
    }

    /**
     * 单个权限是否打开
     */
    public boolean isGranted_(Activity ac, String permission) {
        int checkSelfPermission = ActivityCompat.checkSelfPermission(ac, permission);
        if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 单个权限是否打开
     *
     * @param permission
     * @return
     */
    public boolean isGranted(Activity ac, String permission) {
        if (!isMarshmallow())
            return true;
        return isGranted_(ac, permission);
    }

}
