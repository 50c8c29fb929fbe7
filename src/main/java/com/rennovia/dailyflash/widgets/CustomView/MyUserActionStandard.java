/*
 * Maps player user actions to VideoShare events posted on the default EventBus, so subscribers
 * learn of play, pause and resume without holding a reference to the player. Only the type
 * argument is read; url, screen and the extra objects are ignored, and any action type not listed
 * posts nothing.
 */
package com.rennovia.dailyflash.widgets.CustomView;

import com.rennovia.dailyflash.request.VideoShare;

import org.greenrobot.eventbus.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCUserAction;
import fm.jiecao.jcvideoplayer_lib.JCUserActionStandard;

/**
 * 播放器的用户操作，转成 VideoFragment 订阅的 VideoShare 事件：
 * <ul>
 * <li>开始播放（点开始按钮、点封面、出错后重试、播完后重播）：VideoShare(2)，停止背景音乐；</li>
 * <li>暂停：VideoShare(1)，弹出分享面板；</li>
 * <li>从暂停继续播放：VideoShare(0)，关闭分享面板。</li>
 * </ul>
 * 播放器只对当前正在播放的那一个回调这里。
 */
public class MyUserActionStandard implements JCUserAction {

    @Override
    public void onEvent(int type, String url, int screen, Object... objects) {
        switch (type) {
            case ON_CLICK_START_ICON:
            case ON_CLICK_START_ERROR:
            case ON_CLICK_START_AUTO_COMPLETE:
            case JCUserActionStandard.ON_CLICK_START_THUMB:
                // The four start variants share one event, so a subscriber cannot tell them apart.
                EventBus.getDefault().post(new VideoShare(2));
                break;
            case ON_CLICK_PAUSE:
                EventBus.getDefault().post(new VideoShare(1));
                break;
            case ON_CLICK_RESUME:
                EventBus.getDefault().post(new VideoShare(0));
                break;
        }
    }
}
