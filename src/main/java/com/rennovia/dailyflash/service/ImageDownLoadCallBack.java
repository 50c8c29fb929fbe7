/*
 * Receives the outcome of an image download: success with either a bitmap or a file, or failure.
 */
package com.rennovia.dailyflash.service;

import android.graphics.Bitmap;

import java.io.File;

public interface ImageDownLoadCallBack {

    /**
     * 下载成功
     */
    public void onDownLoadSuccess(Bitmap bitmap);
    public void onDownLoadSuccess(File file);

    /**
     * 下载失败
     */
    public void onDownLoadFailed();
}
