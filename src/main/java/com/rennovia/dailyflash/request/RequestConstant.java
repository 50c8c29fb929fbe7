/*
 * Integer flags that tell requests apart, one constant per server operation, covering topics,
 * albums, withdrawals, payments, dates, blacklists, reports and the task and leisure modules.
 */
package com.rennovia.dailyflash.request;

/**
 * 请求常量定义
 */
public interface RequestConstant {

	/**
	 * Interface fields are implicitly public static final, so each constant is a compile-time int
	 * inlined where it is used, and changing a value means recompiling the code that uses it.
	 */
	public final static int FLAG_GET_TOPIC_BINNER = 1;// banner
	public final static int FLAG_CREATE_TOPIC = 2;// 创建话题
	public final static int FLAG_TOPIC_GET_LIST = 3;// 话题列表
	public final static int FLAG_TOPIC_GET_TALK_LIST = 4;// 话题参与列表
	public final static int FLAG_TOPIC_DO_LIKE = 5;// 话题点赞
	public final static int FLAG_TOPIC_SEND = 6;// 话题发布
	public final static int FLAG_TOPIC_COMMENTE_LIST = 7;// 评论列表
	public final static int FLAG_TOPIC_TALK = 8;// 评论
	public final static int FLAG_BABY_INFO = 9;// 表白
	public final static int FLAG_JOB_SK = 10;// 职业
	public final static int FLAG_QUESTION_LIST = 11;// 题目列表
	public final static int FLAG_ANSWER = 12;// 答题
	public final static int FLAG_GET_MY_GIFT_LIST = 13;//获取奖品列表
	public final static int FLAG_CREATE_ALBUM = 14;// 创建相册或删除相册
	public final static int FLAG_GET_ALBUMLIST_DETAILS = 15;// 获取相册列表详情
	public final static int FLAG_CHANGE_ALBUM_LIST = 16;// 修改相册列表
	public final static int FLAG_GET_WITHDRAW_LIST = 17;// 获取提现列表
	public final static int FLAG_GET_USERINFO_2 = 18;// 获取自己和他人信息
	public final static int FLAG_SHOUZHIMMINGXI = 19;// 获取收支明细列表
	public final static int FLAG_GET_COMMON_KEY = 20;// 获取公共参数key
	public final static int FLAG_TIXIAN = 21;// 提现
	public final static int FLAG_PAY = 22;// 支付
	public final static int FLAG_GET_YUHUI_LIST = 23;//获取约会列表
	public final static int FLAG_GET_YUHUI_DETAILS = 24;//获取约会详情
	public final static int FLAG_GET_CURRENT_PERSONAL_LIST = 25;//获取个人主页妙瞳、动态列表
	public final static int FLAG_JOIN_STATUS = 26;//约会详情下参与人员状态管理
	/**
	 * Values run from 1 to 43 but skip 27 and 28, so a new flag must not reuse any number already
	 * listed.
	 */
	public final static int FLAG_FANKUI = 29;//反馈
	public final static int FLAG_PASSWORD_RESET = 30;//密码重置
	public final static int FLAG_GET_PUNISH_LIST = 31;//获取违规原因列表
	public final static int FLAG_DELETE_YUEHUI = 32;//删除约会
	public final static int FLAG_BLACK_FRIEND = 33;//拉黑好友
	public final static int FLAG_REPORT = 34;//举报
	public final static int FLAG_DELETE_IMG = 35;//删除相册照片
	/**
	 * FALG_APP_FIRST_IMG, FALG_BLACK_LIST, LINGQUJILU and TASKRECEIVE must be referenced exactly
	 * as spelled here.
	 */
	public final static int FALG_APP_FIRST_IMG = 36;//app首页推荐相片
	public final static int FLAG_DELETE_ALBUM = 37;//编辑相册删除相册
	public final static int FALG_BLACK_LIST = 38;//黑名单列表
	public final static int FLAG_HUIFU_LAHEI = 39;//恢复
	public final static int FLAG_EXIT_YUEHUI = 40;//退出约会
	public final static int LINGQUJILU = 41;//领取记录
	public final static int TASKRECEIVE =42;//任务模块
	public final static int FLAG_RECREATION = 43;//休闲娱乐栏目
}
