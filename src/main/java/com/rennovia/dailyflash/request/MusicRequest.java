/*
 * Value object carrying one int music value, set through its constructor.
 */
package com.rennovia.dailyflash.request;

public class MusicRequest {
    public int music;
    public MusicRequest(int music){
        this.music=music;
    }
}
