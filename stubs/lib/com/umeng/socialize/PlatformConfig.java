// Stand-in for com.umeng.socialize.PlatformConfig of the Umeng social SDK, which is not served
// here. Written from this app's callers (MyApplication registers its platform keys).
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the keys the app registers for each platform. Nothing here contacts a platform.
 */
public class PlatformConfig {

    private static final Map<String, String[]> configs = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        configs.put("weixin", new String[]{appId, appSecret});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        configs.put("sina", new String[]{appKey, appSecret, redirectUrl});
    }

    public static void setQQZone(String appId, String appKey) {
        configs.put("qq", new String[]{appId, appKey});
    }
}
