package com.rennovia.dailyflash.request;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.rennovia.dailyflash.http.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Multipart form uploads. They block, so they run on a worker thread. The result goes to the
 * handler: what 1 with the server's answer as a String on success, what 2 with a failure text
 * otherwise (the same what 2 TakePhotoUtil sends for its own failures).
 */
public class ARequest {

    /**
     * When set, each upload logs its url and the server's answer.
     */
    public static boolean ISDUBUG = Constants.ISDUBUG;

    private static final String TAG = "ARequest";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Uploads the text fields and the files of fileMap (form name to absolute path) of the given
     * type, or of no declared type when it is empty.
     */
    public static void formUpload(String url, Map<String, String> textMap, Map<String, String> fileMap,
                                  String contentType, Handler handler) {
        MultipartBody.Builder form = form(textMap);
        for (Map.Entry<String, String> entry : fileMap.entrySet()) {
            File file = new File(entry.getValue());
            form.addFormDataPart(entry.getKey(), file.getName(),
                    RequestBody.create(type(contentType, "application/octet-stream"), file));
        }
        post(url, form, handler);
    }

    /**
     * Uploads the text fields and the compressed pictures of fileMap (form name to JPEG bytes).
     * An empty contentType means image/jpeg, what the bytes are.
     */
    public static void formUpload_press(String url, Map<String, String> textMap,
                                        Map<String, ByteArrayOutputStream> fileMap, String contentType,
                                        Handler handler) {
        MultipartBody.Builder form = form(textMap);
        for (Map.Entry<String, ByteArrayOutputStream> entry : fileMap.entrySet()) {
            form.addFormDataPart(entry.getKey(), System.currentTimeMillis() + ".jpg",
                    RequestBody.create(type(contentType, "image/jpeg"), entry.getValue().toByteArray()));
        }
        post(url, form, handler);
    }

    /**
     * One part per text field; fields without a value are left out.
     */
    private static MultipartBody.Builder form(Map<String, String> textMap) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : textMap.entrySet()) {
            if (entry.getValue() != null) {
                form.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        return form;
    }

    private static MediaType type(String contentType, String otherwise) {
        return MediaType.parse(TextUtils.isEmpty(contentType) ? otherwise : contentType);
    }

    private static void post(String url, MultipartBody.Builder form, Handler handler) {
        Request request = new Request.Builder().url(url).post(form.build()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            String result = response.body().string();
            if (ISDUBUG) {
                Log.i(TAG, url + " -> " + response.code() + " " + result);
            }
            if (response.isSuccessful()) {
                handler.obtainMessage(1, result).sendToTarget();
                return;
            }
        } catch (IOException e) {
            Log.e(TAG, "upload failed: " + url, e);
        }
        handler.obtainMessage(2, "图片上传失败，请重试").sendToTarget();
    }
}
