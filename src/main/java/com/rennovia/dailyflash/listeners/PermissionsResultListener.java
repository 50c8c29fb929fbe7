/*
 * Callback telling the caller whether a requested permission was granted or denied.
 */
package com.rennovia.dailyflash.listeners;

public interface PermissionsResultListener {
    void onPermissionGranted();

    void onPermissionDenied();
}
