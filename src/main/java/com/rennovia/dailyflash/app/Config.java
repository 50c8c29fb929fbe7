package com.rennovia.dailyflash.app;

public class Config {
    //测试服务器
    // The two addresses are settings: Java system properties "dailyflash.server" and
    // "dailyflash.media", defaulting to the values below. CONNECT_URL is declared first, because
    // WEBVIEW_URL is built from it.
    public static final String CONNECT_URL = System.getProperty("dailyflash.server", "http://203.0.113.10:8090");
    public static final String WEBVIEW_URL = CONNECT_URL + "/userxieyi.html";//注册协议链接
    public static final String MUSIIC_VIDEO_URL  = System.getProperty("dailyflash.media", "http://203.0.113.10:8081") ;//视频地址；


    public static final String ADVICE_URL = "/feedback";//意见反馈

    public static final String PHONE_CODE_URL = "/common/getMobileCode";//手机验证码

    //增加一条动态图片
    public static final  String ADD_IMAGE_URL ="/uploadPhoto";
    public static final String DELETE_IMAGER_URL ="/active/delPhoto";

    public static final String FIRST_USER_URL = "/findPersonMsg";//第一次进入时检查用户信息

    public static final String CARD_VAIL_URL="/cardValidate1";//验证
     public static final String ENTERTAINMENT_URL="/entertainmentList";//娱乐接口
    public static final String AGE_SEX_URL ="/updateUser";//跟新age.sex,hight
    public static final String ACCOUNT_STATE_URL ="/findBindingNumList";//账号绑定情况
    public static final  String ACCOUNT_BING_QUIT_URL="/operateBindingNum";//绑定账号
    public static final String CANCEL_COLLECT_URL="/cancelCollect";//取消收藏
    public static final String ADD_COLLECT_URL="/addCollect";//添加收藏
    public static final String COLLECT_INFO_URL ="/getCollectDetail";//收藏详情
    public static final String COLLECT_LIST_URL="/collectList";//收藏列表
    public static final String PUT_LOCATION_URL ="/putLocation";//定位
    public static final String KEY_URL="/getDictByKey";//键值对获取信息
    public static final String LOGIN_EXIT_URL="/loginExit";//退出登录
    public static final String EDIT_USERINFO_URL ="/userInfo";//修改用户信息
    public static final String CALENDAR_LIST_URL = "/getCalendar_";//日历接口
    public static final String LOGIN_URL="/login";//用户登录
    public static final String CARD_NORMAL_URL ="/cardValidate2";//一般验证
    public static final String USERINFO_URL="/personalMsg";//用户信息
     public   static final String EDIT_USER_URL ="/updateUser" ;//编辑用户信息


    public static final String UPDATA_IMAGE_URL ="/common/uploadFile";//上传图片接口
    public static final String SHARE_VIDEO_URL ="http://www.media-share.example/h5/content.html?shareId=";//分享视频链接
    public static final String SHARE_CARTOON_URL ="http://www.media-share.example/h5/image.html?shareId=";//分享漫画链接
    public static final boolean DEBUG = true;

}
