/*
 * Holds a single res string; toString returns it unchanged, which can be null.
 */
package com.rennovia.dailyflash.request;

public class BaseBean {
    public String res;

    @Override
    public String toString() {
        return res;
    }
}
