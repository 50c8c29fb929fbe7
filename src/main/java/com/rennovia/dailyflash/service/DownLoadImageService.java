/*
 * Downloads the image at the given URL at its original size, saves it as a JPEG in a subfolder of
 * the public Pictures directory, asks the media scanner to index it, and reports the outcome to
 * the callback. run() drives the whole path. saveImageToGallery records the written file in
 * currentFile, which run's finally block then checks.
 */
package com.rennovia.dailyflash.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownLoadImageService implements Runnable {

    private String url;
    private ImageDownLoadCallBack callBack;
    private Context context;

    public DownLoadImageService(Context context, String url, ImageDownLoadCallBack callBack) {
        this.url = url;
        this.callBack = callBack;
        this.context = context;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            // Glide's get() blocks the calling thread until the bitmap is decoded or the load
            // fails; any failure lands in the catch below.
            bitmap = Glide.with(context).load(url).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            if (bitmap != null) {
                saveImageToGallery(context, bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Success needs both a bitmap and a file on disk; the && short-circuit means
            // currentFile is only read after saveImageToGallery has been reached.
            if (bitmap != null && currentFile.exists()) {
                callBack.onDownLoadSuccess(bitmap);
            } else {
                callBack.onDownLoadFailed();
            }
        }
    }

    private File currentFile;

    public void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile(), "新建文件夹");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String newfile = System.currentTimeMillis() + ".jpg";
        currentFile = new File(appDir, newfile);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(currentFile);
            // Quality 100 is the highest JPEG setting; the stream is still closed in the finally
            // block when writing throws.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(currentFile.getPath()))));
    }
}
