/*
 * Gson model of the collection list: "res" is an array of Collect summaries, each naming an item
 * by id, type, name, cover and collect time.
 */
package com.rennovia.dailyflash.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollectListResponse {

    @SerializedName("code")
    public String code;
    @SerializedName("ok")
    public String ok;
    @SerializedName("res")
    public List<Collect> collect;

    /**
     * Holds a subset of CollectInfo's keys (collectTime, coverUrl, name, type, targetId) plus its
     * own collectId.
     */
    public static class Collect {
        @SerializedName("collectId")
        public String collectId;
        @SerializedName("collectTime")
        public String collectTime;
        @SerializedName("coverUrl")
        public String coverUrl;
        @SerializedName("name")
        public String name;
        @SerializedName("type")
        public String type;
        @SerializedName("targetId")
        public String targetId;
    }
}
