/*
 * Gson model of one collected item's detail. The "res" object fills CollectInfo, which carries the
 * item's titles, author, name, introduction and content text, the picture, video, music and cover
 * URLs, the time it was collected, and the isCollect and novelType flags, all as strings.
 */
package com.rennovia.dailyflash.model;

import com.google.gson.annotations.SerializedName;

public class CollectInfoResponse {

    @SerializedName("code")
    public String code;
    @SerializedName("res")
    public CollectInfo collect;
    @SerializedName("ok")
    public String ok;

    /**
     * Same keys as EntertainmentList.Entertainment except that there is no isMusic field; a change
     * to one class is not seen by the other.
     */
    public static class CollectInfo {
        @SerializedName("collectTime")
        public String collectTime;
        @SerializedName("videoUrl")
        public String videoUrl;
        @SerializedName("picUrl")
        public String picUrl;
        @SerializedName("introduce")
        public String introduce;
        @SerializedName("musicUrl")
        public String musicUrl;
        @SerializedName("name")
        public String name;
        @SerializedName("coverUrl")
        public String coverUrl;
        @SerializedName("author")
        public String author;
        @SerializedName("secondTitle")
        public String secondTitle;
        @SerializedName("type")
        public String type;
        @SerializedName("content")
        public String content;
        @SerializedName("targetId")
        public String targetId;
        @SerializedName("firstTitle")
        public String firstTitle;
        @SerializedName("isCollect")
        public String isCollect;
        @SerializedName("novelType")
        public String novelType;
    }
}
