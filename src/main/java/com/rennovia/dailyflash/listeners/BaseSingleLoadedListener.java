/*
 * Callback for a load that reports only its data, or an error or exception message.
 */
package com.rennovia.dailyflash.listeners;

public interface BaseSingleLoadedListener<T> {
    void onSuccess(T data);

    void onError(String error);

    void onException(String error);
}
