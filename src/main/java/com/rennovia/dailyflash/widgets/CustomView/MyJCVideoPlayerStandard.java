/*
 * Player view that extends JCVideoPlayerStandard without changing any behaviour; both constructors
 * just forward to the library class, so every control, state and callback is the library's own.
 */
package com.rennovia.dailyflash.widgets.CustomView;

import android.content.Context;
import android.util.AttributeSet;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 视频页的播放器（recreation_pager_video 的 img_video_sm）。
 * 用户操作由 MyUserActionStandard 接收（JCVideoPlayer.setJcUserAction），全屏时播放器按本类新建一个，
 * 所以同样经过它。单参数构造函数供全屏时反射创建。
 */
public class MyJCVideoPlayerStandard extends JCVideoPlayerStandard {

    public MyJCVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
