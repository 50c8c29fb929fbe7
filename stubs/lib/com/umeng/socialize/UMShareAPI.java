// Stand-in for com.umeng.socialize.UMShareAPI of the Umeng social SDK, which is not served here.
// Written from this app's callers (ChooseLoginActivity, ZhangHuAndSafeActivity, MyApplication).
// Sign-in through WeChat or QQ is not available here: every authorisation and user-info fetch is
// answered through the listener's onError, and no user data is ever made up.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static final String TAG = "UMShareAPI";
    /** Bundle key under which a still unanswered authorisation is saved. */
    private static final String KEY_PENDING = "umeng_stand_in_pending_auth";
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 1;

    private static UMShareAPI instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Platform of an authorisation whose answer has been posted but not yet delivered. */
    private SHARE_MEDIA pending;
    private int pendingAction;

    private int lastRequestCode;
    private int lastResultCode;
    private Intent lastResultData;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /**
     * True when the platform's client app is installed, as the package manager reports it.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String packageName = clientPackage(platform);
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answerWithError(platform, ACTION_AUTHORIZE, "authorisation", listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answerWithError(platform, ACTION_GET_PROFILE, "user info", listener);
    }

    /**
     * Delivers the answer of an authorisation that was still unanswered when the activity saved
     * its state (see onSaveInstanceState). Such an answer is an error, like every other.
     */
    public void fetchAuthResultWithBundle(Activity activity, Bundle savedInstanceState, UMAuthListener listener) {
        if (savedInstanceState == null || !savedInstanceState.containsKey(KEY_PENDING)) {
            return;
        }
        SHARE_MEDIA platform = SHARE_MEDIA.valueOf(savedInstanceState.getString(KEY_PENDING));
        int action = savedInstanceState.getInt(KEY_PENDING + "_action");
        answerWithError(platform, action, "authorisation", listener);
    }

    public void onSaveInstanceState(Bundle outState) {
        if (pending != null) {
            outState.putString(KEY_PENDING, pending.name());
            outState.putInt(KEY_PENDING + "_action", pendingAction);
        }
    }

    /**
     * No platform client is ever started here, so no result is awaited; the last one is kept as
     * given.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
        lastResultCode = resultCode;
        lastResultData = data;
    }

    private void answerWithError(final SHARE_MEDIA platform, final int action, String what,
                                 final UMAuthListener listener) {
        final Throwable error = new UnsupportedOperationException(
                "Umeng " + what + " for " + platform + " is not available here");
        if (Config.DEBUG) {
            Log.d(TAG, error.getMessage());
        }
        pending = platform;
        pendingAction = action;
        // A real SDK answers later, on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                pending = null;
                listener.onError(platform, action, error);
            }
        });
    }

    private static String clientPackage(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case QQ:
            case QZONE:
            default:
                return "com.tencent.mobileqq";
        }
    }
}
