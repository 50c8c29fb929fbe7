/*
 * Gson model of an edit-user-info reply. "res" fills EditUserInfo with the profile as strings,
 * such as nickname, age, sex, job, height, weight and motto, plus publicPhotoList, a list of Img
 * entries that each pair a photo id with its URL.
 */
package com.rennovia.dailyflash.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 编辑用户信息
 */

public class EditUserInfoResponse {

    @SerializedName("code")
    public String code;
    @SerializedName("res")
    public EditUserInfo editUserInfo;
    @SerializedName("ok")
    public String ok;

    public static class EditUserInfo {
        @SerializedName("sex")
        public String sex;
        @SerializedName("cardImgStatus")
        public String cardImgStatus;
        @SerializedName("age")
        public String age;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("background")
        public String background;
        @SerializedName("job")
        public String job;
        @SerializedName("photo")
        public String photo;
        @SerializedName("motto")
        public String motto;
        @SerializedName("affection")
        public String affection;
        @SerializedName("skill")
        public String skill;
        @SerializedName("weight")
        public String weight;
        @SerializedName("finish")
        public String finish;
        @SerializedName("height")
        public String height;
        @SerializedName("star")
        public String star;
        @SerializedName("uid")
        public String uid;
        /**
         * Each entry is one public photo; when the key is absent Gson leaves the list null, so
         * callers check before iterating.
         */
        @SerializedName("publicPhotoList")
        public List<Img> publicPhotoList;
    }
    /**
     * Declared without static, unlike the other nested types here, so in Java each Img instance
     * belongs to an enclosing EditUserInfoResponse object.
     */
    public class Img{
        @SerializedName("photoId")
        public String photoId;
        @SerializedName("url")
        public String url;
    }
}
