/*
 * Holds shared HTTP constants: integer request codes from 1000 to 1058, absolute endpoint URLs
 * built by joining ROOT and a path, and plain string keys. ROOT is chosen from ISDUBUG once, when
 * the class initialises, and every URL field keeps that choice for the life of the process. Five
 * pairs of request codes share a value, so code that dispatches on these numbers cannot tell the
 * two names in such a pair apart. CODE and ISDUBUG are not final, so they are mutable state
 * visible to every class that reads them.
 */
package com.rennovia.dailyflash.http;

public class Constants {
    /**
     * Codes rise by one per name from 1000 up to 1039. From 1039 on, some values are used by two
     * names, so check the highest value in use before adding a code.
     */
    public static final int LOGIN_GETUSERINFO =1000;//单单登陆的接口

    public static final int SYNC_USER_INFO =1001;//登陆之后同步用户信息

    public static final int GET_MOBILE_CODE =1002;//获取验证码

    public static final int REGISTER =1003;//注册请求

    public static final int UPDATEUSER_REUQEST =1004;//修改用户接口

    public static final int RESETPASSWORD_REUQEST =1005;//重置密码接口

    public static final int GETWHOWOOMELIST_REUQEST =1006;//获取谁诠释我的信息(暗恋)

    public static final int PICKWOO_REUQEST =1007;//采纳一个就爱我的人成为恋人

    public static final int GETMYNEWFRIENDLIST_REUQEST =1008;//获取我就爱的人的列表(明恋)

    public static final int EMPTYWOO_REUQEST =1009;//无可就爱的人的时候点击空就爱发起者发布求询

    public static final int GETASKBYID_REUQEST =1010;//获取空就爱的发起求询信息

    public static final int RECEIVEGIFT_REUQEST =1011;//点击接受礼物

    public static final int GIFTLIST_REUQEST =1012;//礼物列表信息

    public static final int GIVEGIFT_REUQEST =1013;//赠送礼物

    public static final int PUTLOCATION_REUQEST =1014;//定位接口

    public static final int ACTIVELIST_REUQEST =1015;//动态列表信息

    public static final int ADDPRAISE_REQUEST =1016;//赞

    public static final int DELETECIRCLE_REQUEST =1017;//砍赞

    public static final int DELETEFAVORT_REQUEST =1018;//删除点赞

    public static final int ADDCOMMENT_REQUEST =1019;//添加评论

    public static final int DELETECOMMENT_REQUEST =1020;//删除评论

    public static final int ADDREPLY_REQUEST =1021;//添加回复

    public static final int ADDJOIN_REQUEST =1022;//参与

    public static final int DELETEJOIN_REQUEST =1023;//取消参与

    public static final int DELACTIVE_REQUEST =1024;//删除动态

    public static final int JOINSTATUS_REQUEST =1025;//参与状态

    public static final int USERINFO_REQUEST =1026;//职业和学历等信息

    public static final int SLIST_REQUEST =1027;//获取谁就爱我的人的列表(信息和微密)

    public static final int UPDATEJION_REUQEST =1028;//设置职业和学历接口

    public static final int WOO_REQUEST =1029;//就爱信息

    public static final int ASKLIST_REQUEST =1030;//获取求询的列表信息

    public static final int GIFTMSG_REQUEST =1031;//礼物信息

    public static final int ADDCIRCLE_REQUEST =1032;//添加砍赞

    public static final int ADDTRYST_REQUEST =1033;//添加赴约

    public static final int ACCEPT_REQUEST =1034;//添加好友(接受)

    public static final int CHECKMOBILES_REQUEST =1035;//搜索手机号码接口(检查手机号码是不是我的好友时请求接口)

    public static final int HELLO_REQUEST =1036;//发出新友请求

    public static final int MODIFU_HEADIMG=1037;//修改头像
    public static final int MODIFU_PERSONAL_INFO=1038;//修改个人资料
    /**
     * MODIFU_PERSONAL_INFO_ and DELFRIEND_REQUEST both equal 1039. As compile-time constants, they
     * cannot both appear as case labels in one switch, because Java rejects duplicate labels.
     */
    public static final int MODIFU_PERSONAL_INFO_=1039;//修改个人资料
    public static final int DELFRIEND_REQUEST=1039;//删除好友
    public static final int DONGTAISHOUYE_REQUEST=1040;//动态首页
    public static final int PENGYOUQUAN=1041;//朋友圈
    public static final int NEWDONGTAI=1042;//发布新动态
    public static final int PENGYOUQUANDETAILS=1043;//朋友圈详情
    /**
     * DTDETAILS and CARD_VALIDATE1_NUMBER both hold 1044, so a comparison against either name also
     * matches the other.
     */
    public static final int DTDETAILS=1044;//动态详情
    public static final int CARD_VALIDATE1_NUMBER=1044;//手机号码是否标识过
    /**
     * CHECKMOBILE_NUMBER and GEXINGBIAOQIAN_NUMBER both hold 1045.
     */
    public static final int CHECKMOBILE_NUMBER=1045;//搜索手机号码接口(检查手机号码是不是我的好友时请求接口)
    public static final int GEXINGBIAOQIAN_NUMBER=1045;//个性标签
    public static final int XINSHOURENWU_NUMBER=1046;//心跳值领取
    public static final int SHARETASK_NUMBER=1047;//分享任务
    public static final int VIDEOChATLIST_NUMBER=1048;//视频聊天记录
    public static final int VIDEODEL_NUMBER=1049;//视频删除
    public static final int VIDEOCHAT_NUMBER=1050;//视频聊天
    public static final int VIDEOBEFRIEND_NUMBER=1051;

    public static final int VIDEOISFRIEND_NUMBER=1052;
    public static final int VIDEOADDFRIEND_NUMBER=1053;
    /**
     * VIDEOOPENCLOSE_NUMBER and ADDFRIEND_NUMBER both hold 1054.
     */
    public static final int VIDEOOPENCLOSE_NUMBER=1054;//视频开关
    public static final int ADDFRIEND_NUMBER=1054;//添加碰友
    /**
     * ISOKFRIEND_NUMBER and VIDEOOVER_NUMBER both hold 1055, so a handler cannot tell a successful
     * call from a finished call by this code alone.
     */
    public static final int ISOKFRIEND_NUMBER=1055;//视频拨打成功
    public static final int VIDEOOVER_NUMBER=1055;//视频通话结束
    public static final int BEFRIEND_NUMBER=1056;//视频拨打拒绝
    /**
     * These two carry the same trailing comment but have distinct codes, 1057 and 1058.
     */
    public static final int PENGYOUQUANDETAILS_URL_NUMBER=1057;//排序
    public static final int PENGYOUQUANDETAILSEMPTY_URL_NUMBER=1058;//排序
    /**
     * Not final, so any class can reassign it, and every later reader sees the new value instead
     * of "ok".
     */
    public static  String CODE="ok";//删除好友状态



    //公测
    public static final String ISDEBUG_URL = "http://203.0.113.10:8090/";
    //上传图片的服务器
    public static final String UPLOAD_IMG_URL = "http://192.168.1.210:8082";

    /**
     * An absolute address that does not go through ROOT, so ISDUBUG has no effect on it. Its
     * trailing slash means paths appended to it need no leading slash.
     */
    public static final String NEWIMAGE_URL="http://203.0.113.30:8081/";

    public static final String WeiXin_ID="YOUR_WEIXIN_APP_ID";

    /**
     * Read only while ROOT is initialised below. Assigning it later changes neither ROOT nor any
     * URL built from it.
     */
    public static boolean ISDUBUG = true;
    //公测
    public static final String RELEASE_URL = "http://203.0.113.10:8090/";

    /**
     * Both candidates hold the same string, so either branch yields the same ROOT. Each ends in
     * "/", which is why the paths below have no leading slash. Because ISDUBUG is not final, ROOT
     * is not a compile-time constant and is computed during class initialisation.
     */
    public static final String ROOT = ISDUBUG ? ISDEBUG_URL : RELEASE_URL;


    /**
     * For example, ROOT + "login" yields the ISDUBUG_URL string followed by login. Every URL field
     * below that uses ROOT is fixed at class load in the same way.
     */
    public static final String LOGIN_URL = ROOT + "login";//登陆

    public static final String RIGSTER_URL = ROOT + "reg";//注册自己的身份

    public static final String CODE_URL =ROOT+ "common/getMobileCode";//获取验证码

    public static final String UPDATEUSER_URL = ROOT + "updateUser";//修改用户信息

    public static final String RESETPASSWORD_URL = ROOT + "resetPassword";//重置密码

    /**
     * No request code in this class is named after this URL; the others mostly pair with a
     * *_REUQEST or *_REQUEST code of a matching name.
     */
    public static final String CHECKMOBILE=ROOT+"checkMobile";//注册时检查手机号是否存在

    public static final String WHOWOOMELIST_URL =ROOT+"whoWooMeList";//获取谁就爱了我的信息(暗恋)

    public static final String PICKWOO_URL =ROOT+"pickWoo";//采纳一个就爱我的人成为恋人

    public static final String MYNEWFRIENDLIST_URL =ROOT+"myNewFriendList";//获取我就爱了的人的列表(明恋)

    public static final String EMPTYWOO_URL =ROOT+"emptyWoo";//无可就爱的时候点击空就爱发起者发布求询

    public static final String GETASKBYID_URL =ROOT+"getAskById";//获取空就爱的发起者求询信息

    public static final String RECEIVEGIFT_URL =ROOT+"receiveGift";//点击礼物接收

    public static final String GIFTLIST_URL =ROOT+"giftList";//礼物列表

    public static final String GIVEGIFT_URL =ROOT+"giveGift";//赠送礼物

    public static final String PUTLOCATION_URL =ROOT+"putLocation";//定位

    /**
     * Paths under active/ and video/ rely on ROOT's trailing slash. Writing "/active/..." would
     * produce a double slash.
     */
    public static final String ACTIVELIST_URL =ROOT+"active/activeList";//动态列表

    public static final String  ADDPRAISE_URL=ROOT+"active/addPraise";//添加赞

    public static final String ADDCOMMENT_URL =ROOT+"active/addComment";//添加评论

    public static final String ADDREPLY_URL =ROOT+"active/addReply";//添加回复

    public static final String UPDATEJOIN_URL =ROOT+"active/updateJoin";//参与

    public static final String DELACTIVE_URL =ROOT+"active/delActive";//删除动态

    public static final String JOINSTATUS_URL =ROOT+"active/joinStatus";//参加状态

    public static final String USERINFO_URL =ROOT+"userInfo";//职业和学历等信息

    public static final String SLIST_URL =ROOT+"sList";//获取谁就爱我的人的列表(信息和微密)

    public static final String WOO_URL =ROOT+"woo";//就爱信息

    public static final String ASKLIST_URL =ROOT+"askList";//获取求询的列表信息

    public static final String GIFTMSG_URL =ROOT+"giftMsg";//礼物信息

    public static final String ADDCIRCLE_URL =ROOT+"active/addCircle";//添加砍赞

    public static final String ADDTRYST_URL =ROOT+"active/addTryst";//添加赴约

    public static final String ADDJOIN_URL =ROOT+"active/addJoin";//添加新加入的人

    public static final String ACCEPT_URL=ROOT+"accept";//同意

    public static final String CHECKMOBILES_URL =ROOT+"checkMobiles";//添加好友时根据手机号搜索

    public static final String HELLO_URL=ROOT+"hello";//点击跟他打招呼

    public static final String CARD_VALIDATE1=ROOT+"cardValidate1";//绑定功能有难度 是否绑定过身份证
    public static final String DONGTAISHOUYE_URL=ROOT+"active/mf";//动态首页
    public static final String DELFRIEND_URL=ROOT+"delFriend";//删除好友
    public static final String PENGYOUQUANDETAILS_URL=ROOT+"active/userCircle";//碰友圈
    public static final String PENGYOUQUANDETAILSODER_URL=ROOT+"active/userCircleList";//碰友圈列表


    public static final String PENGYOUQUANDETAILSEMPTY_URL=ROOT+"active/userCircleEmpty";//碰友圈
    public static final String DTDETAILS_URL=ROOT+"active/activeById";//动态详情

    //user info详情
    public static final String GEXINGBIAOQIAN=ROOT+"getDictByKey";//个性标签

    public static final String XINSHOURENWU=ROOT+"receiveCharm";//新手任务领取心跳值

    public static final String VIDEOChATLIST=ROOT+"video/videoChatList";//视频聊天记录

    public static final String VIDEODEL=ROOT+"video/delVideo";//视频删除接口

    public static final String SHARETASK=ROOT+"shareTask";

    public static final String VIDEOCHAT=ROOT+"video/videoChat";//视频聊天

    public static final String VIDEOOPENCLOSE=ROOT+"video/videoOpenClose";//视频开关

    /**
     * This is the last URL built from ROOT; the constants after the divider line are not derived
     * from it.
     */
    public static final String VIDEOOVER=ROOT+"video/videoChatOver";//视频通话结束

    /**************************************************************************************/
    public static final String SEALTALKVERSION = "1.1.10";

    /**
     * The value equals the field name, as it does for most string keys below, but not for all of
     * them.
     */
    public static final String RESETBUTTON = "RESETBUTTON";

    public static final String AppID = "YOUR_APP_ID";

    public static final String AppSecret_Test = "YOUR_APP_SECRET_TEST";
    public static final String AppSecret_Live= "YOUR_APP_SECRET_LIVE";

    /**
     * An absolute address that does not go through ROOT, so ISDUBUG has no effect on it.
     */
    public static final String GIF_URL = "http://203.0.113.20:18080/default_active.gif";

    public final static String DONGTAISHOUYE = "DONGTAISHOUYE";

    public final static String ISNEWFIREND = "ISNEWFIREND";

    public final static String XIHUANCOUNT="XIHUANCOUNT";

    public final static String BEFIREND="BEFIREND";

    /**
     * The field name ends with an underscore but the value does not, so the string stored and
     * compared is NEWDONGTAI. Code that matches on the string must use the value, not the name.
     */
    public final static String NEWDONGTAI_="NEWDONGTAI";

    public final static String CHANGEINFO="CHANGEINFO";

    public final static String EXIT ="EXIT";

    public final static String CLEAR ="CLEAR";

    public static final String UPDATE_XIHUANWO="UPDATE_XIHUANWO";

    public static final String GROUP_LIST_UPDATE = "GROUP_LIST_UPDATE";
    public static final String SEALTALK_LOGIN_ID = "SEALTALK_LOGIN_ID";
    /**
     * The values here are lower-case words that differ from the field names; for example,
     * SEALTALK_LOGING_PASSWORD holds loginpassword. Renaming a field is harmless, but changing a
     * string breaks any match against the old value.
     */
    public static final String SEALTALK_LOGING_PASSWORD = "loginpassword";
    public static final String SEALTALK_LOGIN_NAME = "loginnickname";
    public static final String SEALTALK_LOGING_PORTRAIT = "loginPortrait";

    /**
     * The value is config, not the field name.
     */
    public final static String FILE_SHAREPREFERENCES = "config";


    /**
     * A compile-time constant false, so javac can drop any block guarded by if (isBox).
     */
    public static final boolean isBox = false  ;

}
