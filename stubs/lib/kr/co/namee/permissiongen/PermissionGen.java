// Stand-in for kr.co.namee.permissiongen.PermissionGen, which is not served here. Written from
// this app's callers (ChooseLoginActivity, MineInfoActivity, UserUpImgActivity): a small working
// replacement on top of the support library's runtime permission calls.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android for runtime permissions and routes the answer to the activity's method annotated
 * with {@link PermissionSuccess} or {@link PermissionFail} for the same request code.
 */
public class PermissionGen {

    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private PermissionGen(Activity activity) {
        this.activity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Requests the permissions not granted yet. When all are granted already, the success method
     * is called at once; otherwise the answer arrives in the activity's onRequestPermissionsResult,
     * which hands it to {@link #onRequestPermissionsResult}.
     */
    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callAnnotated(activity, requestCode, true);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        }
    }

    /**
     * Calls the activity's @PermissionSuccess method for requestCode when every result is granted,
     * else its @PermissionFail method (an empty result, a cancelled request, counts as refused).
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        callAnnotated(activity, requestCode, allGranted);
    }

    private static void callAnnotated(Activity activity, int requestCode, boolean success) {
        for (Method method : activity.getClass().getDeclaredMethods()) {
            int code;
            if (success) {
                PermissionSuccess annotation = method.getAnnotation(PermissionSuccess.class);
                if (annotation == null) {
                    continue;
                }
                code = annotation.requestCode();
            } else {
                PermissionFail annotation = method.getAnnotation(PermissionFail.class);
                if (annotation == null) {
                    continue;
                }
                code = annotation.requestCode();
            }
            if (code != requestCode) {
                continue;
            }
            method.setAccessible(true);
            try {
                method.invoke(activity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
            return;
        }
    }
}
