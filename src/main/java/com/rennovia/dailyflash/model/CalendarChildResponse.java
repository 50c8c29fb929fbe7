/*
 * Gson model of a calendar reply whose "res" is an array of arrays of Carlendar entries, each with
 * a cover URL, a year-month and a show time.
 */
package com.rennovia.dailyflash.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CalendarChildResponse {

    /**
     * Two levels deep, so the JSON must be an array whose elements are themselves arrays of
     * objects.
     */
    @SerializedName("res")
    public List<List<Carlendar>> carlendars;
    @SerializedName("code")
    public String code;
    @SerializedName("ok")
    public String ok;

    public static class Carlendar {
        @SerializedName("coverUrl")
        public String coverUrl;
        @SerializedName("yearMonth")
        public String yearMonth;
        @SerializedName("showTime")
        public String showTime;
    }
}
