/*
 * Declares the Retrofit service for the app's backend, with one POST endpoint path per method.
 * Retrofit builds the implementation, and each returned Call does nothing until it is executed or
 * enqueued. Most methods are form-encoded and send each String or int parameter as a named field.
 * The three image methods are multipart and pair RequestBody text parts with one
 * MultipartBody.Part file. Responses are parsed into model types, and calls that return only a
 * status use CommonResponse. The paths start with a slash, so they replace any path in the base
 * URL instead of being added to it. Most calls identify the user by a uid field.
 */
package com.rennovia.dailyflash.allinterface;

import com.rennovia.dailyflash.model.AccountstateResponse;
import com.rennovia.dailyflash.model.ByKeyResponse;
import com.rennovia.dailyflash.model.CalendarChildResponse;
import com.rennovia.dailyflash.model.CollectInfoResponse;
import com.rennovia.dailyflash.model.CollectListResponse;
import com.rennovia.dailyflash.model.CommonResponse;
import com.rennovia.dailyflash.model.EditUserInfoResponse;
import com.rennovia.dailyflash.model.EntertainmentList;
import com.rennovia.dailyflash.model.FirstUserResponse;
import com.rennovia.dailyflash.model.LoginResponse;
import com.rennovia.dailyflash.model.UserInfoResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * In form-encoded calls Retrofit leaves out any field whose value is null, so callers can pass
 * null for unused Login fields such as thirdNo or nickName. The int currentPage is always sent.
 * updataSexAge and EditUserInfo both post to /updateUser with different field sets, and addCollect
 * and cancelCollect send the same uid, type and targetId fields. The unnamed image part must carry
 * its own form name, for example one built with MultipartBody.Part.createFormData. A Call can run
 * only once, so it must be cloned to retry.
 */
public interface UserInterface {

        //    注册
    //获取验证码
    @FormUrlEncoded
    @POST("/common/getMobileCode")
    Call<CommonResponse> getPhoneCode(@Field("mobile")String mobile,
                                      @Field("type")String type);
    //登录
    @FormUrlEncoded
    @POST("/login")
    Call<LoginResponse> Login(@Field("mobile")String mobile,
                              @Field("password")String password,
                              @Field("mode")String mode,
                              @Field("thirdNo")String thirdNo,
                              @Field("thirdType")String thirdType,
                              @Field("nickName")String nickName,
                              @Field("photo")String photo);

    //登出
    @FormUrlEncoded
    @POST("/loginExit")
    Call<CommonResponse> loginExit(@Field("uid")String uid);

    //首页功能

    //获取娱乐活动
    @FormUrlEncoded
    @POST("/entertainmentList")
    Call<EntertainmentList> getEntertainmentList(@Field("uid")String uid,
                                                 @Field("today")String today);

    //日历功能

    //获取日历日期
    @FormUrlEncoded
    @POST("/getCalendar_")
    Call<CalendarChildResponse> getCalendarList(@Field("uid")String uid);

    //获取字典内容
    @FormUrlEncoded
    @POST("/getDictByKey")
    Call<ByKeyResponse> getByKey(@Field("key") String key);

    //首次女生登陆页面
    @FormUrlEncoded
    @POST("/findPersonMsg")
    Call<FirstUserResponse> getFirstUser(@Field("uid")String uid);

    //男生数据填写接口
    @FormUrlEncoded
    @POST("/updateUser")
    Call<CommonResponse> updataSexAge(@Field("uid")String uid,
                                      @Field("age") String age,
                                      @Field("sex")String sex);

    //获取收藏列表
    @FormUrlEncoded
    @POST("/collectList")
    Call<CollectListResponse> getCollectList(@Field("uid")String uid,
                                             @Field("currentPage")int currentPage);


    //取消收藏
    @FormUrlEncoded
    @POST("/cancelCollect")
    Call<CommonResponse> cancleCollect(@Field("uid")String uid,
                                       @Field("type")String type,
                                       @Field("targetId")String targetId);

    //收藏
    @FormUrlEncoded
    @POST("/addCollect")
    Call<CommonResponse> addCollect(@Field("uid")String uid,
                                    @Field("type")String type,
                                    @Field("targetId")String targetId);


    //收藏详情
    @FormUrlEncoded
    @POST("/getCollectDetail")
    Call<CollectInfoResponse> collectInfo(@Field("collectId")String collectId);


    //获取用户信息
    @FormUrlEncoded
    @POST("/personalMsg")
    Call<UserInfoResponse> getUserInfo(@Field("uid")String uid);

    //获取用户第三方绑定信息
    @FormUrlEncoded
    @POST("/findBindingNumList")
    Call<AccountstateResponse> getAccountState(@Field("uid")String uid);

    //第三方 绑定/解绑操作
    @FormUrlEncoded
    @POST("/operateBindingNum")
    Call<CommonResponse> BingOrUnBingAccount(@Field("uid")String uid,
                                             @Field("loginNo")String loginNo,
                                             @Field("loginType")String loginType,
                                             @Field("type")String type,
                                             @Field("code")String code,
                                             @Field("oldCode")String oldCode);
    //编辑个人信息 字典
    @FormUrlEncoded
    @POST("/userInfo")
    Call<EditUserInfoResponse> getEditUserInfo(@Field("uid")String uid);


    //编辑个人信息
    @FormUrlEncoded
    @POST("/updateUser")
    Call<CommonResponse> EditUserInfo(@Field("uid")String uid,
                                      @Field("age")String age,
                                      @Field("nickName")String nickName,
                                      @Field("job")String job,
                                      @Field("affection")String affection,
                                      @Field("height")String height,
                                      @Field("weight")String weight,
                                      @Field("star")String star,
                                      @Field("motto")String motto,
                                      @Field("skill")String skill);

    //删除动态图片
    @FormUrlEncoded
    @POST("/active/delPhoto")
    Call<CommonResponse> deleteImage(@Field("photoId")String photoId,
                                     @Field("type")String type);

    //    更新动态图片
    @Multipart
    @POST("/common/uploadFile")
    Call<CommonResponse> updataIamge(@Part("uid")RequestBody uid,
                                     @Part("photoId")RequestBody photoId,
                                     @Part("type")RequestBody type,
                                     @Part MultipartBody.Part image);


    //添加动态图片
    @Multipart
    @POST("/uploadPhoto")
    Call<CommonResponse> addIamge(@Part("uid")RequestBody uid,
                                  @Part("sort")RequestBody sort,
                                  @Part MultipartBody.Part image);


    //访问实时坐标数据
    @FormUrlEncoded
    @POST("/putLocation")
    Call<CommonResponse> putLocation(@Field("uid")String uid,
                                     @Field("lon")String lon,
                                     @Field("lat")String lat,
                                     @Field("location")String location,
                                     @Field("state")String state);

    //   用户认证
    //验证一代身份证
    @FormUrlEncoded
    @POST("/cardValidate1")
    Call<CommonResponse> updataCard(@Field("uid")String uid,
                                    @Field("cardName")String cardName,
                                    @Field("cardNo")String cardNo);

    //上传身份证照片
    @Multipart
    @POST("/cardValidate2")
    Call<CommonResponse> cardUpdata(@Part("uid")RequestBody uid,
                                    @Part("cardName")RequestBody cardName,
                                    @Part("cardNo")RequestBody cardNo,
                                    @Part MultipartBody.Part image);


    //意见反馈
    @FormUrlEncoded
    @POST("/feedback")
    Call<CommonResponse> commitAdvice(@Field("uid")String uid,
                                      @Field("content")String content,
                                      @Field("mobileNo")String mobileNo);

}
