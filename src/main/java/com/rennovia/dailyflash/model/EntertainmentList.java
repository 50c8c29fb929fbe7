/*
 * Gson model of the entertainment column reply. "res" is an array of Entertainment items, each
 * with titles, author, cover, picture, video and music URLs, content text, collect time and the
 * isCollect, novelType and isMusic flags.
 */
package com.rennovia.dailyflash.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EntertainmentList {

    @SerializedName("code")
    public String code;
    @SerializedName("ok")
    public String ok;
    @SerializedName("res")
    public List<Entertainment> entertainments;

    public static class Entertainment {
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
        /**
         * Starts as an empty string, so when the key is missing from the reply the field is ""
         * rather than null; an explicit JSON null still sets it to null.
         */
        @SerializedName("isMusic")
        public String isMusic="";
    }
}
