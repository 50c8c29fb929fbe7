package com.rennovia.dailyflash.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One loading dialog per activity. show() while it is already showing does nothing, and dismiss()
 * without an earlier show() is allowed.
 */
public class LoadDialog {

    private static Map<Activity, LoadingDialogForWDots> dialogs = new HashMap<>();

    public static void show(Activity activity) {
        // Drops the dialogs of activities that went away without a dismiss.
        Iterator<Activity> it = dialogs.keySet().iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            if (a.isFinishing() || a.isDestroyed()) {
                it.remove();
            }
        }
        // A dialog cannot be attached to a closing window.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        LoadingDialogForWDots dialog = dialogs.get(activity);
        if (dialog == null) {
            dialog = new LoadingDialogForWDots(activity);
            dialogs.put(activity, dialog);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismiss(Activity activity) {
        LoadingDialogForWDots dialog = dialogs.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
