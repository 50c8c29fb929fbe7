// Stand-in for com.umeng.socialize.UMAuthListener of the Umeng social SDK, which is not served
// here. Written from this app's callers (the anonymous listeners in ChooseLoginActivity and
// ZhangHuAndSafeActivity).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Callbacks of an authorisation or a user-info fetch. The stand-in only ever calls onError.
 */
public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
