package com.rennovia.dailyflash.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {

    /**
     * Moves a "yyyy-MM-dd" date by n days: mode "1" gives the date n days later, any other mode
     * (the code uses "0") the date n days earlier. For example ("2017-12-09", 1, "0") gives
     * "2017-12-08" and ("2017-12-09", 1, "1") gives "2017-12-10". A date that cannot be parsed is
     * returned unchanged.
     */
    public static String getDateStr(String date, int n, String mode) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            Log.e("DateUtils", "not a yyyy-MM-dd date: " + date);
            return date;
        }
        calendar.add(Calendar.DAY_OF_MONTH, "1".equals(mode) ? n : -n);
        return format.format(calendar.getTime());
    }
}
