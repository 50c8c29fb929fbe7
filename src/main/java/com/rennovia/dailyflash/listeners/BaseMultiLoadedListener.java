/*
 * Callback for a load that reports a return code with its data, or an error or exception message.
 */
package com.rennovia.dailyflash.listeners;

public interface BaseMultiLoadedListener<T> {
    void onSuccess(int retCode, T data);

    void onError(String error);

    void onException(String error);
}
