/*
 * Gson model of a user-info reply that splits the profile into three parts under "res": top (age,
 * nickname, photos, sex, card status), center (star, privacy, height, job, affection, weight) and
 * bow (uid, skill, motto), plus barrage_status and albumid.
 */
package com.rennovia.dailyflash.model;

import com.google.gson.annotations.SerializedName;

/**
 * 获取用户信息
 */

public class UserInfoResponse {

    @SerializedName("code")
    public String code;
    @SerializedName("res")
    public UserInfo user;
    @SerializedName("ok")
    public String ok;

    public static class UserInfo {
        @SerializedName("top")
        public Top top;
        @SerializedName("bow")
        public Bow bow;
        @SerializedName("center")
        public Center center;
        @SerializedName("barrage_status")
        public String barrage_status;
        @SerializedName("albumid")
        public String albumid;
    }

    public static class Top {
        public String age;
        public String cardImgStatus;
        public String nickname;
        public String photos;
        public String sex;
    }

    public static class Bow {
        @SerializedName("uid")
        public String uid;
        @SerializedName("skill")
        public String skill;
        @SerializedName("motto")
        public String motto;
    }

    public static class Center {
        @SerializedName("star")
        public String star;
        @SerializedName("privacy")
        public String privacy;
        @SerializedName("height")
        public String height;
        @SerializedName("job")
        public String job;
        @SerializedName("affection")
        public String affection;
        @SerializedName("weight")
        public String weight;
    }
}
