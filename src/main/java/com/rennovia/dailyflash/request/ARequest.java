package com.rennovia.dailyflash.request;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.rennovia.dailyflash.http.Constants;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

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
    private static final String LINE_END = "\r\n";

    /**
     * Uploads the text fields and the files of fileMap (form name to absolute path). contentType
     * is the files' type; when empty it is guessed from each file name.
     */
    public static void formUpload(String url, Map<String, String> textMap, Map<String, String> fileMap,
                                  String contentType, Handler handler) {
        String boundary = newBoundary();
        HttpURLConnection conn = null;
        try {
            conn = open(url, boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            writeTexts(out, textMap, boundary);
            if (fileMap != null) {
                for (Map.Entry<String, String> entry : fileMap.entrySet()) {
                    File file = new File(entry.getValue());
                    String type = contentType;
                    if (TextUtils.isEmpty(type)) {
                        type = URLConnection.guessContentTypeFromName(file.getName());
                    }
                    if (TextUtils.isEmpty(type)) {
                        type = "application/octet-stream";
                    }
                    writeFileHeader(out, boundary, entry.getKey(), file.getName(), type);
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        in.close();
                    }
                    out.writeBytes(LINE_END);
                }
            }
            out.writeBytes("--" + boundary + "--" + LINE_END);
            out.flush();
            out.close();
            readResult(conn, url, handler);
        } catch (IOException e) {
            Log.e(TAG, "upload failed: " + url, e);
            send(handler, 2, "图片上传失败，请重试");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Uploads the text fields and the compressed pictures of fileMap (form name to JPEG bytes).
     * An empty contentType means image/jpeg, what the bytes are.
     */
    public static void formUpload_press(String url, Map<String, String> textMap,
                                        Map<String, ByteArrayOutputStream> fileMap, String contentType,
                                        Handler handler) {
        String type = TextUtils.isEmpty(contentType) ? "image/jpeg" : contentType;
        String boundary = newBoundary();
        HttpURLConnection conn = null;
        try {
            conn = open(url, boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            writeTexts(out, textMap, boundary);
            if (fileMap != null) {
                for (Map.Entry<String, ByteArrayOutputStream> entry : fileMap.entrySet()) {
                    writeFileHeader(out, boundary, entry.getKey(), System.currentTimeMillis() + ".jpg", type);
                    entry.getValue().writeTo(out);
                    out.writeBytes(LINE_END);
                }
            }
            out.writeBytes("--" + boundary + "--" + LINE_END);
            out.flush();
            out.close();
            readResult(conn, url, handler);
        } catch (IOException e) {
            Log.e(TAG, "upload failed: " + url, e);
            send(handler, 2, "图片上传失败，请重试");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String newBoundary() {
        return "----DailyFlash" + System.currentTimeMillis();
    }

    private static HttpURLConnection open(String url, String boundary) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        return conn;
    }

    /**
     * One part per text field; fields without a value are left out.
     */
    private static void writeTexts(DataOutputStream out, Map<String, String> textMap, String boundary)
            throws IOException {
        if (textMap == null) {
            return;
        }
        for (Map.Entry<String, String> entry : textMap.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            StringBuilder part = new StringBuilder();
            part.append("--").append(boundary).append(LINE_END);
            part.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
            part.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
            part.append(LINE_END);
            part.append(entry.getValue()).append(LINE_END);
            out.write(part.toString().getBytes("UTF-8"));
        }
    }

    private static void writeFileHeader(DataOutputStream out, String boundary, String name, String fileName,
                                        String type) throws IOException {
        StringBuilder part = new StringBuilder();
        part.append("--").append(boundary).append(LINE_END);
        part.append("Content-Disposition: form-data; name=\"").append(name).append("\"; filename=\"")
                .append(fileName).append("\"").append(LINE_END);
        part.append("Content-Type: ").append(type).append(LINE_END);
        part.append(LINE_END);
        out.write(part.toString().getBytes("UTF-8"));
    }

    private static void readResult(HttpURLConnection conn, String url, Handler handler) throws IOException {
        int code = conn.getResponseCode();
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        String result = "";
        if (in != null) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    body.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            result = body.toString("UTF-8");
        }
        if (ISDUBUG) {
            Log.i(TAG, url + " -> " + code + " " + result);
        }
        if (code == HttpURLConnection.HTTP_OK) {
            send(handler, 1, result);
        } else {
            send(handler, 2, "图片上传失败，请重试");
        }
    }

    private static void send(Handler handler, int what, String obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }
}
