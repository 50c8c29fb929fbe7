// Stand-in for com.umeng.socialize.common.QueuedWork of the Umeng social SDK, which is not served
// here. Written from this app's callers (MyApplication sets isUseThreadPool).
package com.umeng.socialize.common;

/**
 * Work queue switch of the share SDK. The stand-in does no background work (every answer is posted
 * to the main thread), so the flag is only kept as given.
 */
public class QueuedWork {
    public static boolean isUseThreadPool = true;
}
