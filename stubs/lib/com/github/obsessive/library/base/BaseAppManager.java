// Stand-in for com.github.obsessive.library.base.BaseAppManager, which is not served here. Written
// from this app's callers (BaseActivity registers each activity, SettingActivity's log-out calls
// clear()): a small working replacement.
package com.github.obsessive.library.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities, so that they can all be finished at once.
 */
public class BaseAppManager {

    private static BaseAppManager instance;

    private final List<Activity> activities = new ArrayList<>();

    private BaseAppManager() {
    }

    public static synchronized BaseAppManager getInstance() {
        if (instance == null) {
            instance = new BaseAppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every live activity and forgets them all.
     */
    public void clear() {
        List<Activity> live = new ArrayList<>(activities);
        activities.clear();
        for (int i = live.size() - 1; i >= 0; i--) {
            Activity activity = live.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
