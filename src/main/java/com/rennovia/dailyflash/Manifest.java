package com.rennovia.dailyflash;

/**
 * 权限封装
 */
public final class Manifest {
    /**
     * Nested like android.Manifest.permission, so references read Manifest.permission.FLASHLIGHT.
     */
    public static final class permission {
        /**
         * Allows access to the flashlight 用户手电权限
         */
        public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
    }
}
