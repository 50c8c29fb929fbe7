package com.rennovia.dailyflash;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennovia.dailyflash.server.FakeServer;
import com.rennovia.dailyflash.utils.PreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the server replacement, waiting for its answers, and following the app's screens. */
public final class Jobs {

    private Jobs() {
    }

    /**
     * Starts the server replacement (once) and points the app's settings at it. Retrofit picks its
     * platform by the VM name; on a device it is Android's, which answers on the main thread, so
     * the class is loaded while the VM is named as on a device.
     */
    public static String server() throws Exception {
        String url = FakeServer.start();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        return url;
    }

    /** Runs the main looper until the condition holds, while the server answers on other threads. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the given toast text is the latest. */
    public static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for the next screen that {@code from} starts, checks its class and builds it. */
    public static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertNotNull(started[0].getComponent());
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /**
     * Answers the activity's last runtime permission request as a user who allows it: grants the
     * permissions asked for, takes the prompt off the started screens and hands the result to
     * onRequestPermissionsResult. Robolectric's TelephonyManager gives out device identifiers
     * whatever the app holds; from here on it asks for READ_PHONE_STATE, as a device does.
     */
    public static void allowRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission was requested", request);
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        Intent prompt = shadowOf(activity).peekNextStartedActivity();
        if (prompt != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(prompt.getAction())) {
            shadowOf(activity).getNextStartedActivity();
        }
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(
                activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The body of the last answer the app received for the given server path, as its HTTP log
     * (RetrofitUtils' logging interceptor, tag "debug") shows it; null when there is none.
     */
    public static JsonObject answer(String path) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("debug");
        JsonObject body = null;
        boolean inAnswer = false;
        for (ShadowLog.LogItem item : logs) {
            String msg = item.msg;
            if (msg.startsWith("<-- ")) {
                inAnswer = msg.contains(path + " ");
            } else if (inAnswer && msg.startsWith("{")) {
                body = new JsonParser().parse(msg).getAsJsonObject();
                inAnswer = false;
            }
        }
        return body;
    }

    /** POSTs a form (name, value, name, value...) to the server replacement and answers its JSON reply. */
    public static JsonObject post(String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        return send(path, "application/x-www-form-urlencoded", form.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** POSTs a multipart form: the text fields (name, value...) and the bytes as the part "file". */
    public static JsonObject upload(String path, byte[] file, String... fields) throws Exception {
        String boundary = "----jobs" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                    + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"file.png\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(file);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return send(path, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    private static JsonObject send(String path, String type, byte[] body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", type);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body);
        }
        return new JsonParser().parse(read(http)).getAsJsonObject();
    }

    /** GETs a URL and returns its body; fails unless the answer is 200. */
    public static String get(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static String read(HttpURLConnection http) throws Exception {
        assertEquals(200, http.getResponseCode());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Signs a new user in at the server with a fresh phone number and stores its id as the app's "userId". */
    public static String newUser() throws Exception {
        return newUser("13" + String.format("%09d", new Random().nextInt(1000000000)));
    }

    /** Signs the user of this phone number in at the server and stores its id as the app's "userId". */
    public static String newUser(String mobile) throws Exception {
        post("/common/getMobileCode", "mobile", mobile);
        String uid = post("/login", "mode", "mobile", "mobile", mobile, "password", FakeServer.sentCode(mobile))
                .getAsJsonObject("res").get("uid").getAsString();
        PreferencesUtils.put(RuntimeEnvironment.getApplication(), "userId", uid);
        return uid;
    }

    /** Makes the package manager report the given app (a share or login client) as installed. */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A finger drag across {@code view} from (x1, y1) to (x2, y2), then a second for it to settle. */
    public static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x2, y2, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
