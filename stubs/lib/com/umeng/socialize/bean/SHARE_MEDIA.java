// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA of the Umeng social SDK, which is not served
// here. Written from this app's callers: only the platforms the app uses.
package com.umeng.socialize.bean;

/**
 * The share and sign-in platforms the app names.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
