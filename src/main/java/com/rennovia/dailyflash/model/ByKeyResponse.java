/*
 * Gson model whose "res" string is read into the bykey field, beside code and ok.
 */
package com.rennovia.dailyflash.model;

import com.google.gson.annotations.SerializedName;

public class ByKeyResponse {

    @SerializedName("code")
    public String code;
    @SerializedName("res")
    public String bykey;
    @SerializedName("ok")
    public String ok;
}
