/*
 * Gson model of the home-page recommended user: "res" is one FirstUser carrying age, photo,
 * nickName, motto, sex and card image status, all as strings.
 */
package com.rennovia.dailyflash.model;

import com.google.gson.annotations.SerializedName;

/**
 * 获取首页推荐用户数据
 */

public class FirstUserResponse {

    @SerializedName("code")
    public String code;
    @SerializedName("res")
    public FirstUser firstUser;
    @SerializedName("ok")
    public String ok;

    public static class FirstUser {
        @SerializedName("age")
        public String age;
        @SerializedName("photo")
        public String photo;
        @SerializedName("nickName")
        public String nickName;
        @SerializedName("motto")
        public String motto;
        @SerializedName("sex")
        public String sex;
        @SerializedName("cardImgStatus")
        public String cardImgStatus;
    }
}
