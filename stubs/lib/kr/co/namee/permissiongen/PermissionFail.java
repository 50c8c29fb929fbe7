// Stand-in for kr.co.namee.permissiongen.PermissionFail of PermissionGen, which is not served
// here. Written from this app's callers (MineInfoActivity, UserUpImgActivity).
package kr.co.namee.permissiongen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the activity method PermissionGen calls when a permission of the request with this code
 * is refused.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionFail {
    int requestCode();
}
