/*
 * Holds one mutable global flag, showLog, which starts as true.
 */
package com.rennovia.dailyflash.app;

public class LogShowConstant {
    public static boolean showLog =true;
}
