// Stand-in for com.umeng.socialize.UMShareListener of the Umeng social SDK, which is not served
// here. Written from this app's callers (the anonymous listeners of the share screens).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Callbacks of a share. The stand-in only ever calls onError.
 */
public interface UMShareListener {

    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
