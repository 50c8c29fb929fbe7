package com.rennovia.dailyflash.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Starts a screen. The caller is not finished; callers that leave call finish() themselves.
 */
public class SkipActivity {

    /**
     * @param action      Intent action, set only when not empty
     * @param value       carried to the target's paras under "value" when not empty; an empty
     *                    value leaves paras empty
     * @param requestCode when above 0 and context is an Activity, the screen is started for result
     *                    with this code
     */
    public static void invokeActivity(Context context, Class<?> cls, String action, String value, int requestCode) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(value)) {
            bundle.putString("value", value);
        }
        invokeActivity(context, cls, action, bundle, requestCode);
    }

    /**
     * The keys of paras are readable in the target's BaseActivity.paras. A copy is sent, so the
     * caller may keep changing its own Bundle.
     */
    public static void invokeActivity(Context context, Class<?> cls, String action, Bundle paras, int requestCode) {
        Intent intent = new Intent(context, cls);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        if (paras != null) {
            intent.putExtra("paras", new Bundle(paras));
        }
        if (context instanceof Activity) {
            if (requestCode > 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            // Started from outside an activity there is no task to join.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
