/*
 * Value object carrying one isExit string, set through its constructor.
 */
package com.rennovia.dailyflash.request;

public class Exit {
    public String isExit;
    public Exit(String isExit){
        this.isExit=isExit;
    }
}
