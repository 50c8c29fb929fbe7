// Stand-in for com.umeng.socialize.ShareAction of the Umeng social SDK, which is not served here.
// Written from this app's callers (the share buttons of MainActivity, SettingActivity,
// CartoonActivity and VideoFragment). Sharing is not available here: share() answers through the
// listener's onError.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private static final String TAG = "ShareAction";

    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        final Throwable error = new UnsupportedOperationException(
                "Umeng sharing to " + target + " is not available here");
        if (Config.DEBUG) {
            Log.d(TAG, error.getMessage() + " (" + web + ")");
        }
        if (listener == null) {
            return;
        }
        final UMShareListener callback = listener;
        // A real SDK answers later, on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(target, error);
            }
        });
    }
}
