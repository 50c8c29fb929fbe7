package com.rennovia.dailyflash.utils;

import android.os.Environment;

public class CommonUtils {

    /**
     * Whether external storage (the SD card) is mounted for reading and writing.
     */
    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
