/*
 * Gson model for replies whose "res" is a plain string, alongside code, ok and message.
 */
package com.rennovia.dailyflash.model;

import com.google.gson.annotations.SerializedName;

public class CommonResponse {

    @SerializedName("code")
    public String code;
    @SerializedName("res")
    public String res;
    @SerializedName("message")
    public String message;
    @SerializedName("ok")
    public String ok;
}
