/*
 * An ImageView subclass that adds nothing: its three constructors only forward to ImageView, so
 * measuring, drawing and image loading all behave as for a plain ImageView.
 */
package com.rennovia.dailyflash.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 缩略图：登录方式图标（fragment_login_3）和认证照片（activity_user_img_renzheng，Glide 的目标）。
 */
public class ThumbnailView extends ImageView {

    public ThumbnailView(Context context) {
        super(context);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
