/*
 * Gson model of an account-state reply: code and ok strings plus, under "res", one Data record
 * each for the wechat, qq and mobile bindings.
 */
package com.rennovia.dailyflash.model;

import com.google.gson.annotations.SerializedName;

/**
 * 验证账号
 */
public class AccountstateResponse {

    @SerializedName("code")
    public String code;
    @SerializedName("res")
    public Res res;
    @SerializedName("ok")
    public String ok;

    public static class Res {
        @SerializedName("wechat")
        public Data wechat;
        @SerializedName("qq")
        public Data qq;
        @SerializedName("mobile")
        public Data mobile;

    }

    /**
     * One shape is shared by all three bindings, so adding a field here adds it to each of them.
     */
    public static class Data{
        @SerializedName("status")
        public String status;
        @SerializedName("loginType")
        public String loginType;
        @SerializedName("bindingId")
        public String bindingId;
        @SerializedName("loginNo")
        public String loginNo;
    }
}
