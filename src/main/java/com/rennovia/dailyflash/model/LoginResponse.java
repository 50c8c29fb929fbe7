/*
 * Gson model of the login reply. "res" fills User, the signed-in account's record: its uid and
 * token, contact fields (mobile, email), the zfb and zfbName fields, review statuses for photo,
 * video, card image and info, and profile details such as age, height, job, star and skills.
 */
package com.rennovia.dailyflash.model;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("code")
    public String code;
    @SerializedName("res")
    public User user;
    @SerializedName("ok")
    public String ok;

    /**
     * Every field is a String, so numeric values such as age, weight, wooCount and charm arrive as
     * text and callers parse them when they need numbers.
     */
    public static class User {
        @SerializedName("isRecommend")
        public String isRecommend;
        /**
         * The field is spelled intet while the JSON key is "intent"; Java code must use intet.
         */
        @SerializedName("intent")
        public String intet;
        @SerializedName("cardImg")
        public String cardImg;
        @SerializedName("sex")
        public String sex;
        @SerializedName("weight")
        public String weight;
        @SerializedName("age")
        public String age;
        @SerializedName("infoStatus")
        public String infoStatus;
        /**
         * The field is spelled heigh while the JSON key is "height".
         */
        @SerializedName("height")
        public String heigh;
        @SerializedName("zfb")
        public String zfb;
        @SerializedName("hometown")
        public String hometown;
        @SerializedName("photo")
        public String photo;
        @SerializedName("job")
        public String job;
        @SerializedName("motto")
        public String motto;
        @SerializedName("uid")
        public String uid;
        @SerializedName("zfbName")
        public String zfbName;
        @SerializedName("mobile")
        public String mobile;
        @SerializedName("photoStatus")
        public String photoStatus;
        @SerializedName("video")
        public String video;
        @SerializedName("nickName")
        public String nickName;
        @SerializedName("affection")
        public String affection;
        @SerializedName("skill")
        public String skill;
        @SerializedName("animal")
        public String animal;
        @SerializedName("birthday")
        public String birthday;
        @SerializedName("star")
        public String star;
        @SerializedName("activeSite")
        public String activeSite;
        @SerializedName("thirdNo")
        public String thirdNo;
        @SerializedName("email")
        public String email;
        @SerializedName("cardImgStatus")
        public String cardImgStatus;
        @SerializedName("wooCount")
        public String wooCount;
        @SerializedName("charm")
        public String charm;
        /**
         * Filled from the reply like the other fields; this class neither stores nor refreshes it.
         */
        @SerializedName("token")
        public String token;
        @SerializedName("videoStatus")
        public String videoStatus;
        @SerializedName("wantSkill")
        public String wantSkill;
    }
}
