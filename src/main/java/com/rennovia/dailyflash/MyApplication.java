/*
 * Keeps process-wide state. onCreate stores the singleton and the application context, creates an
 * empty per-URL cookie map and starts the share SDK, while a static list holds entertainment
 * entries that any screen can read. The static getters return null until onCreate has run.
 */
package com.rennovia.dailyflash;

import android.app.Application;
import android.content.Context;

import com.rennovia.dailyflash.model.EntertainmentList;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MyApplication extends Application{
    //按 url 保存的 cookie
    private HashMap<HttpUrl, List<Cookie>> cookieStore;
    private static Context context;
    /**
     * Public and mutable, so every reader shares it. It starts empty when the class loads.
     */
    public static List<EntertainmentList.Entertainment > entertainments = new ArrayList<>();
    //单例对象
    private static MyApplication application;

    @Override
    public void onCreate() {
        super.onCreate();

        application = this;
        cookieStore = new HashMap<>();
        context = getApplicationContext();
        //设置LOG开关，默认为false
        Config.DEBUG = true;
        //友盟
        QueuedWork.isUseThreadPool = false;
        UMShareAPI.get(this);


    }

    /**
     * Returns the map itself, not a copy, so changes made by callers act on the shared store.
     */
    public HashMap<HttpUrl, List<Cookie>> getCookieStore() {
        return cookieStore;
    }

    public void setCookieStore(HashMap<HttpUrl, List<Cookie>> cookieStore) {
        this.cookieStore = cookieStore;
    }

    public static synchronized MyApplication getInstance() {
        return application;
    }

    /**
     * 获得程序上下文,主要是为了传递
     *
     * @return 上下文context
     */
    public static Context getContext() {
        return context;
    }

    //各个平台的配置，建议放在全局Application或者程序入口
    {
        // Instance initializer. It runs while the object is constructed, before onCreate, so the
        // platform keys are set before UMShareAPI.get is called.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

}
