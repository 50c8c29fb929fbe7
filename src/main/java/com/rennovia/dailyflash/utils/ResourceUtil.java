package com.rennovia.dailyflash.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ResourceUtil {

    public static List<String> stringArrayToList(Context context, int resId) {
        return Arrays.asList(context.getResources().getStringArray(resId));
    }

    public static String resToStr(Context context, int strId) {
        return context.getString(strId);
    }

    public static View inflate(Context context, int viewId, ViewGroup root) {
        // Passing false means root only supplies layout params; the caller must add the view
        // itself.
        return LayoutInflater.from(context).inflate(viewId, root, false);
    }

    public static int resToColor(Context context, int colorId) {
        return context.getResources().getColor(colorId);
    }


    /**
     * 创建一个视频缩略图，取视频的第一帧。
     *
     * @param url The url of video
     * @param width 缩略图宽度
     * @param height 缩略图高度
     * @return A Bitmap, or null if the video is unavailable or cannot be
     * transformed.
     */
    public static Bitmap createVideoThumbnail(String url, int width, int height) {
        // Returns the frame that getFrameAtTime() picks when given no time, scaled and cropped to
        // width x height, or null if the source can't be read or decoded.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int kind = MediaStore.Video.Thumbnails.MICRO_KIND;
        try {
            // On newer SDKs the overload with an empty header map is used; older ones get the
            // path-only form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            // Assume this is a corrupt video file
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            // Release runs on every path so the retriever is freed even after a failure. Errors
            // from release itself are ignored.
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }
        if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * Always the same path, Movies/Topic/VID_topic_video.mp4, so each call points at the previous
     * call's file. Returns null when there is no SD card or the folder can't be made. The file
     * itself is not created.
     */
    public static File createMediaFile() throws IOException {
        File mediaFile;
        if (CommonUtils.checkSDCard()) {
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES), "Topic");
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Log.d("GifHeaderParser", "failed to create directory");
                    return null;
                }
            }
            // Create a media file name
            String timeStamp = "topic_video";
            String mImageName = "VID_" + timeStamp;
            String type = ".mp4";
            mediaFile = new File(mediaStorageDir + File.separator + mImageName + type);
        } else {
            mediaFile = null;
        }
        return mediaFile;
    }

    public static void intentPlayer(Context ac, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file URI is passed as its bare path, since a file:// URI in an intent is refused from
        // Android 7 on; any other URI, such as a content URI, is passed whole.
        Uri urii = "file".equals(uri.getScheme()) ? Uri.parse(uri.getPath()) : uri;
        intent.setDataAndType(urii, "video/mp4");
        ac.startActivity(intent);
    }

    public static void intentPlayerNet(Context ac, String uristr) {
    }

    public static void qianBPlayer(Context ac, String uristr) {
    }

    public static String getAppDir(Context context) {
        String str = Environment.getExternalStorageState();
        // When storage is mounted this gives <external>/Android/data/<package>, otherwise
        // <cache directory>/<package>.
        if (str.equals(Environment.MEDIA_MOUNTED)) {
            str = Environment.getExternalStorageDirectory().getPath()+"/Android/data/";
        } else {
            str = context.getCacheDir().getPath()+"/";
        }
        return str + context.getPackageName();
    }
}
