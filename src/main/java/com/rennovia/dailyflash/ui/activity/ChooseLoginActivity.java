/*
 * Acts as the login entry screen. onCreate jumps to MainActivity when a userId is already stored;
 * otherwise it sets up the GIF background and the terms link, and on Marshmallow and later it
 * requests runtime permissions. The phone button forwards to LoginActivity. The WeChat and QQ
 * buttons both report to umAuthListener, whose onComplete calls getPlatformInfo again; a nested
 * listener then reads the profile and calls ThirdLogin. The server reply routes to AgeActivity or
 * MainActivity. onActivityResult and onSaveInstanceState forward to UMShareAPI so its callbacks
 * survive the trip through the other app.
 */
package com.rennovia.dailyflash.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.allinterface.UserInterface;
import com.rennovia.dailyflash.http.Constants;
import com.rennovia.dailyflash.http.RetrofitUtils;
import com.rennovia.dailyflash.model.LoginResponse;
import com.rennovia.dailyflash.ui.base.BaseActivity;
import com.rennovia.dailyflash.utils.LoadDialog;
import com.rennovia.dailyflash.utils.PermissionUtils;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.SkipActivity;
import com.rennovia.dailyflash.utils.ToastUtils;
import com.rennovia.dailyflash.widgets.ThumbnailView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kr.co.namee.permissiongen.PermissionGen;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ChooseLoginActivity extends BaseActivity implements View.OnClickListener{
    public static final int LOGIN_TYPE_PHONE = 1;
    public static final int LOGIN_TYPE_THIRD = 2;
    /**
     * Static and mutable, so its value is shared by all instances and outlives this activity. Only
     * the WeChat and QQ taps set it; the phone path leaves it unchanged.
     */
    public static  int LOGIN_TYPE;
    private GifImageView imgBackgroundChoose;
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 100;
    private ThumbnailView phone;
    private ThumbnailView weixin;
    private ThumbnailView qq;
    private ImageView ivBg;
    private TextView yinsi;
    private String userId;
    private Context mContext;
    private UMShareAPI mShareAPI = null;
    /**
     * Set in onClick before authorization starts and read much later in the nested callback, so it
     * must be assigned before any UMShareAPI call.
     */
    private String thirdType;
    private String thirdNo;
    private String nickName;
    private String nickUrl;
    private String deviceNo;
    SHARE_MEDIA platform = null;//登录使用的平台
    /**
     * First authorization stage. On success it always requests the profile before logging in;
     * errors and cancellation are ignored silently.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(final SHARE_MEDIA platform, int i, Map<String, String> map) {
             // A null map ends the flow with no message and no login request.
             if(map != null){
                 UMAuthListener authListener = new UMAuthListener(){
                     /**
                      * @desc 授权开始的回调
                      * @param platform 平台名称
                      */
                     @Override
                     public void onStart(SHARE_MEDIA platform) {
                     }

                     /**
                      * @desc 授权成功的回调
                      * @param platform 平台名称
                      * @param action 行为序号，开发者用不上
                      * @param data 用户资料返回
                      */
                     @Override
                     public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                         String infoString = platform.toString();
                         String str = "";
                         for (String key : data.keySet()) {
                             str += key + " : " + data.get(key) + "\n";
                         }
                         Set<String> stringSet = data.keySet();
                         Iterator<String> iterator = stringSet.iterator();
                         // This loop only logs three known profile keys when their values are
                         // non-null; it does not change any state.
                         while (iterator.hasNext())
                         {
                             String key = iterator.next();
                            String vlue = data.get(key);
                             if(vlue != null){
                                 if(key.equals("screen_name")){
                                     Log.e("登录", "onComplete:name "+vlue );
                                 }
                                 if(key.equals("profile_image_url")){
                                     Log.e("登录", "onComplete:img_url "+vlue );
                                 }
                                 if(key.equals("gender")){
                                     Log.e("登录", "onComplete:gender "+vlue );
                                 }

                             }
                             }
                             //获取第三方登录必要参数
                         thirdNo = data.get("uid");
                         nickName = data.get("screen_name");
                         Log.i("thirdNo", "thirdNo=" + thirdNo);
                         Log.i("Jun","thirdNo========>"+thirdNo);
                         nickUrl = data.get("profile_image_url");
                         Log.e("onComplete", "onComplete: "+nickUrl );

                         // Mobile and code are empty and memo is "third" on this path; the login
                         // request starts from inside the SDK callback.
                         ThirdLogin("","","third",thirdNo,thirdType,nickName,nickUrl);

                     }

                     /**
                      * @desc 授权错误的回调
                      * @param platform 平台名称
                      * @param action 行为序号，开发者用不上
                      * @param t 错误原因
                      */
                     @Override
                     public void onError(SHARE_MEDIA platform, int action, Throwable t) {

                     }

                     /**
                      * @desc 授权取消的回调
                      * @param platform 平台名称
                      * @param action 行为序号，开发者用不上
                      */
                     @Override
                     public void onCancel(SHARE_MEDIA platform, int action) {

                     }
                 };

                 // Uses the final platform parameter of the outer callback, not the platform
                 // field.
                 mShareAPI.getPlatformInfo(ChooseLoginActivity.this, platform, authListener);

             }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_login_3);
        userId = (String) PreferencesUtils.get(this,"userId","");
        // finish() does not stop onCreate, so the UMShareAPI setup, initData and onListener still
        // run on this path.
        if(null != userId && !"".equals(userId)){
            SkipActivity.invokeActivity(ChooseLoginActivity.this, MainActivity.class, "", "", 0);
            finish();
        }
        // When savedInstanceState holds a pending authorization, this restores its result after
        // recreation; the toasts only report the outcome.
        UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                ToastUtils.toast(ChooseLoginActivity.this,"onRestoreInstanceState Authorize succeed");
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                ToastUtils.toast(ChooseLoginActivity.this,"onRestoreInstanceState Authorize onError");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                ToastUtils.toast(ChooseLoginActivity.this,"onRestoreInstanceState Authorize onCancel");
            }
        });
        initData();
        onListener();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the SDK state that fetchAuthResultWithBundle reads back in onCreate.
        UMShareAPI.get( this ).onSaveInstanceState(outState);
    }

    @Override
    public void initData() {
        mShareAPI = UMShareAPI.get(this);
        mContext=this;
        imgBackgroundChoose = findViewById(R.id.img_background_choose);
        phone=findViewById(R.id.phone);
        weixin = findViewById(R.id.weixin);
        qq = findViewById(R.id.qq);
        yinsi = findViewById(R.id.yinsi);
        initBackGroundGifImage();
        try {
            initBackGroundGifImage();
            // request() checks the SDK level again.
            if(PermissionUtils.isMarshmallow()) {
                request();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    protected void onListener() {
            phone.setOnClickListener(this);
            weixin.setOnClickListener(this);
            qq.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.phone:
                // type "0" marks the phone path for LoginActivity through the inherited paras
                // bundle.
                paras.putString("type","0");
                SkipActivity.invokeActivity(mContext,LoginActivity.class,"",paras,0);
                finish();
                break;
            case R.id.weixin:
                LOGIN_TYPE=LOGIN_TYPE_THIRD;
                thirdType="wechat";
                platform = SHARE_MEDIA.WEIXIN;
                // The cast relies on mContext being this activity, which initData assigns.
                if(!mShareAPI.isInstall((Activity) mContext, platform)){
                    ToastUtils.toast(ChooseLoginActivity.this,"当前手机没有安装微信客户端");
                }else{
                    // WeChat calls getPlatformInfo directly, while QQ calls doOauthVerify; both
                    // report to umAuthListener.
                    mShareAPI.getPlatformInfo(ChooseLoginActivity.this, platform, umAuthListener);
                }
                break;
            case R.id.qq:
                LOGIN_TYPE=LOGIN_TYPE_THIRD;
                thirdType="qq";
                platform = SHARE_MEDIA.QQ;
                if(!mShareAPI.isInstall((Activity) mContext, platform)){
                    ToastUtils.toast(ChooseLoginActivity.this,"当前手机没有安装QQ客户端");
                }else{
                    mShareAPI.doOauthVerify(ChooseLoginActivity.this, platform, umAuthListener);
                }
                break;
                default:
                    break;

        }
    }
    /**
     * Uses request code 100; the results come back through onRequestPermissionsResult, which hands
     * them to PermissionGen.
     */
    private void request(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        PermissionGen.with(this)
                .addRequestCode(REQUEST_CODE_ASK_PERMISSIONS)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE

                )
                .request();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    private void initBackGroundGifImage() {
        try {
            // The GIF and the link share one try block, so a failure while loading the GIF also
            // leaves the terms link unset.
            InputStream inputStream = getResources().openRawResource(R.raw.timg);
            GifDrawable gif = new GifDrawable(inputStream);
            imgBackgroundChoose.setImageDrawable(gif);

            SpannableString ss = new SpannableString("登陆即代表你同意贴脸儿服务和隐私条款");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View arg0) {
                   SkipActivity.invokeActivity(mContext,WebViewActivity.class,"","",0);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    //设置文字颜色
                    ds.setColor(Color.parseColor("#ffa531"));

                }
            };
            // Offset 8 skips the eight characters of "登陆即代表你同意", so only "贴脸儿服务和隐私条款" opens
            // WebViewActivity.
            ss.setSpan(clickableSpan, 8, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            yinsi.setText(ss);
            yinsi.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Posts the login request asynchronously with the loader shown; the reply decides the next
     * screen. thirdNo is final only so the callback could capture it.
     */
    private void ThirdLogin(String mobile, String code, String memo, final String thirdNo, String thirdType, String nickName, String photo){
        LoadDialog.show(this);
        Retrofit retrofit =  RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        Call<LoginResponse> loginResponseCall = userService.Login(mobile,code,memo,thirdNo,thirdType,nickName,photo);
        retrofitList.add(loginResponseCall);
        loginResponseCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoadDialog.dismiss(ChooseLoginActivity.this);

                LoginResponse loginResponse = response.body();
                if(loginResponse != null){
                    if(loginResponse.code.equals(Constants.CODE)){
                        ToastUtils.toast(ChooseLoginActivity.this,"登录成功");
                        // If the reply reports success but has no user, the success toast still
                        // shows and the screen stays open.
                        if(loginResponse.user != null){
                            // "uid" is always stored. "userId", the key onCreate checks for the
                            // automatic skip, is stored only in the branch where sex is present;
                            // the AgeActivity branch leaves it unset here.
                            PreferencesUtils.put(mContext,"uid",loginResponse.user.uid);

                            if(loginResponse.user.sex == null || "".equals(loginResponse.user.sex)){
                                SkipActivity.invokeActivity(ChooseLoginActivity.this, AgeActivity.class, "", "", 0);
                            }else{
                                PreferencesUtils.put(mContext,"userId",loginResponse.user.uid);
                                SkipActivity.invokeActivity(ChooseLoginActivity.this, MainActivity.class, "", "", 0);
                            }
                            finish();
                        }
                    }else{
                        ToastUtils.toast(ChooseLoginActivity.this,"登录失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Any transport failure closes the loader and keeps the screen open for a retry.
                LoadDialog.dismiss(ChooseLoginActivity.this);
                ToastUtils.toast(ChooseLoginActivity.this,"网络异常");
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, UMShareAPI cannot deliver the result from the WeChat or QQ
        // client to the listeners above.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }
}
