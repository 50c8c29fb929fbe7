// Stand-in for com.umeng.socialize.Config of the Umeng social SDK, which is not served here.
// Written from this app's callers (MyApplication sets DEBUG).
package com.umeng.socialize;

/**
 * Global switches of the share SDK.
 */
public class Config {
    /**
     * When true, UMShareAPI and ShareAction log each request they refuse.
     */
    public static boolean DEBUG = false;
}
