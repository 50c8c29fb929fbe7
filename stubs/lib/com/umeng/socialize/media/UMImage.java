// Stand-in for com.umeng.socialize.media.UMImage of the Umeng social SDK, which is not served
// here. Written from this app's callers (share thumbnails from a resource id or an image URL).
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image to attach to a share: a drawable resource or a URL, kept as given.
 */
public class UMImage {

    private final Context context;
    private final int resId;
    private final String url;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.context = context;
        this.resId = 0;
        this.url = url;
    }
}
