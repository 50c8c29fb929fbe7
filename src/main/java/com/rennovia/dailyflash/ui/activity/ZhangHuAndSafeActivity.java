/*
 * Shows the account-and-security screen. On every resume it asks the server which of the phone,
 * WeChat and QQ logins are bound, then turns the answer into string states and button images. Taps
 * read those states: an unbound phone opens login and a bound one opens the phone-change screen.
 * An unbound WeChat or QQ row starts authorization through UMShareAPI, and a bound one asks the
 * server to unbind. A finished authorization passes the platform uid to updataState, whose success
 * re-runs getAccountState so the screen shows the new state.
 */
package com.rennovia.dailyflash.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.allinterface.UserInterface;
import com.rennovia.dailyflash.http.Constants;
import com.rennovia.dailyflash.http.RetrofitUtils;
import com.rennovia.dailyflash.model.AccountstateResponse;
import com.rennovia.dailyflash.model.CommonResponse;
import com.rennovia.dailyflash.ui.base.BaseActivity;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.SkipActivity;
import com.rennovia.dailyflash.utils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 账户与安全
 */

public class ZhangHuAndSafeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ZhangHuAndSafeActivity.class.getSimpleName();
    /**
     * Read from preferences in initData, defaulting to an empty string, and sent unchanged with
     * both the state query and the bind or unbind request.
     */
    private String userId;
    private TextView tv_title;
    private ImageView left_iv;
    private RelativeLayout linear_mobile;
    private TextView tv_phone;
    /**
     * Unmasked loginNo from the latest state answer, kept so the phone-change screen gets the full
     * number while tv_phone shows the masked one.
     */
    private String phone;
    @BindView(R.id.linear_weixin)
    LinearLayout linear_weixin;
    @BindView(R.id.linear_qq)
    LinearLayout linear_qq;
    @BindView(R.id.bangding_img)
    ImageView bangding_img;
    @BindView(R.id.unbang_img)
    ImageView unbang_img;
    /**
     * States stay null until the first state answer arrives. WeChat and QQ take "0" (unbound), "1"
     * (bound, tap unbinds) or "2" (bound, tap only shows the cannot-unbind message). phoneState is
     * only ever set to "0" or "1".
     */
    private String phoneState;
    private String weixinState;
    private String QQState;
    /**
     * Filled only when the platform's status is "1"; passed as LoginNo when that row is tapped to
     * unbind.
     */
    private String WeixinNO;
    private String QQNO;


    private UMShareAPI mShareAPI = null;
    SHARE_MEDIA platform = null;
    private String thirdNo;
    /**
     * Written by each WeChat or QQ tap and read later by the authorization listener, so a bind is
     * sent for the platform whose row was tapped last.
     */
    private String thirdType;
    private int deviceProtect;
    /**
     * Static, so the value outlives this screen; set to LOGIN_TYPE_THIRD just before a third-party
     * authorization starts.
     */
    public static int LOGIN_TYPE;
    public static final int LOGIN_TYPE_THIRD = 2;
    /**
     * Handles the first authorization step for both platforms. When data is non-null it fetches
     * the platform profile a second time and binds from that result, so a bind request is sent
     * only after both steps succeed.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(final SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (data != null) {
                mShareAPI.getPlatformInfo(ZhangHuAndSafeActivity.this, platform, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        ToastUtils.toast(ZhangHuAndSafeActivity.this, "授权成功!");
                        String temp = "";
                        for (String key : map.keySet()) {
                            temp = temp + key + " : " + map.get(key) + "\n";
                        }
                        // Only screen_name, profile_image_url and gender are logged, and only when
                        // their values are non-null; none of them is stored.
                        Set<String> set = map.keySet();
                        for (String key : set) {
                            String value = map.get(key);
                            if (value != null) {
                                if (key.equals("screen_name")) {
                                    String name = value;
                                    Log.e("登录", "onComplete:name " + name);
                                }
                                if (key.equals("profile_image_url")) {
                                    String img_url = value;
                                    Log.e("登录", "onComplete:img_url " + img_url);
                                }
                                if (key.equals("gender")) {
                                    String gender = value;
                                    Log.e("登录", "onComplete:gender " + gender);
                                }
                            }
                        }
                        // The uid entry becomes the LoginNo of a bind request (type "1"). If the
                        // map has no uid, null is sent.
                        thirdNo = map.get("uid");
                        updataState(thirdNo, thirdType, "1");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        ToastUtils.toast(ZhangHuAndSafeActivity.this, "onError = " + throwable.getMessage());

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        ToastUtils.toast(ZhangHuAndSafeActivity.this, "onCancel = " + i);

                    }
                });
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastUtils.toast(ZhangHuAndSafeActivity.this, "授权失败!");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtils.toast(ZhangHuAndSafeActivity.this, "授权取消!");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_zhanghusafe);
        // Hands the saved bundle back to the SDK so that an authorization which finished while the
        // activity was being recreated still reports to a listener.
        UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                ToastUtils.toast(ZhangHuAndSafeActivity.this, "onRestoreInstanceState Authorize succeed");
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                ToastUtils.toast(ZhangHuAndSafeActivity.this, "onRestoreInstanceState Authorize onError");

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                ToastUtils.toast(ZhangHuAndSafeActivity.this, "onRestoreInstanceState Authorize onCancel");
            }
        });
        // initData must run first, because onListener attaches click listeners to views that only
        // initData looks up.
        initData();
        onListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the SDK's pending authorization state so the fetchAuthResultWithBundle call in
        // onCreate can restore it.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    public void initData() {
        // Must be set before any tap, because the WeChat and QQ branches of onClick call it
        // directly.
        mShareAPI = UMShareAPI.get(this);
        userId = (String) PreferencesUtils.get(this, "userId", "");
        tv_title = findViewById(R.id.tv_title);
        left_iv = findViewById(R.id.left_iv);
        tv_title.setText("账户与安全");
        tv_title.setVisibility(View.VISIBLE);
        left_iv.setImageResource(R.mipmap.back);
        left_iv.setVisibility(View.VISIBLE);
        linear_mobile = findViewById(R.id.linear_mobile);
        // These ButterKnife-annotated fields are also assigned here with findViewById, so they
        // hold views even without a bind call.
        linear_weixin = findViewById(R.id.linear_weixin);
        linear_qq = findViewById(R.id.linear_qq);
        bangding_img = findViewById(R.id.bangding_img);
        unbang_img = findViewById(R.id.unbang_img);
        tv_phone = findViewById(R.id.tv_phone);
    }

    @Override
    protected void onListener() {
        left_iv.setOnClickListener(this);
        linear_mobile.setOnClickListener(this);
        bangding_img.setOnClickListener(this);
        unbang_img.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the front, after initData has looked up tv_phone, bangding_img
        // and unbang_img, which its callback writes to.
        getAccountState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.linear_mobile:
                // phoneState is set by getAccountState; until it has answered, a tap does nothing.
                // "0" opens LoginActivity with type "1", and "1" opens UpdatePhoneActivity with
                // the raw number, not the masked one.
                if (phoneState == null) {
                    break;
                }
                if (phoneState.equals("0")) {
                    paras.putString("type", "1");
                    SkipActivity.invokeActivity(ZhangHuAndSafeActivity.this, LoginActivity.class, "", paras, 0);
                } else if (phoneState.equals("1")) {
                    paras.putString("phone", phone);
                    SkipActivity.invokeActivity(ZhangHuAndSafeActivity.this, UpdatePhoneActivity.class, "", paras, 0);
                } else {
                    ToastUtils.toast(ZhangHuAndSafeActivity.this, "当前账号已登录，不可解绑");
                }
                break;
            case R.id.bangding_img:
                // thirdType is set before the null check, so even a tap that does nothing still
                // changes it.
                thirdType = "wechat";
                if (weixinState == null) {
                    break;
                }
                if (weixinState.equals("0")) {
                    LOGIN_TYPE = LOGIN_TYPE_THIRD;
                    platform = SHARE_MEDIA.WEIXIN;
                    // When the WeChat client is missing, only a toast is shown and no
                    // authorization starts.
                    if (mShareAPI.isInstall((Activity) mContext, platform)) {
                        mShareAPI.getPlatformInfo(ZhangHuAndSafeActivity.this, platform, umAuthListener);
                    } else {
                        ToastUtils.toast(ZhangHuAndSafeActivity.this, "当前手机没有安装微信客户端");
                    }
                } else if (weixinState.equals("1")) {
                    // Sends an unbind request (type "0") with the WeChat login number saved by the
                    // last state answer.
                    updataState(WeixinNO, thirdType, "0");
                } else {
                    ToastUtils.toast(ZhangHuAndSafeActivity.this, "当前账号已登录，不可解绑");
                }
                break;
            case R.id.unbang_img:
                thirdType = "qq";
                if (QQState == null) {
                    break;
                }
                if (QQState.equals("0")) {
                    LOGIN_TYPE = LOGIN_TYPE_THIRD;
                    platform = SHARE_MEDIA.QQ;
                    if (mShareAPI.isInstall((Activity) mContext, platform)) {
                        // QQ starts with doOauthVerify, whereas WeChat goes straight to
                        // getPlatformInfo; both report to umAuthListener, which then fetches the
                        // profile.
                        mShareAPI.doOauthVerify(ZhangHuAndSafeActivity.this, platform, umAuthListener);
                    } else {
                        ToastUtils.toast(ZhangHuAndSafeActivity.this, "当前手机没有安装QQ客户端");
                    }
                } else if (QQState.equals("1")) {
                    // Unbinds QQ with the QQNO saved when QQ status was "1".
                    updataState(QQNO, thirdType, "0");
                } else {
                    ToastUtils.toast(ZhangHuAndSafeActivity.this, "当前账号已登录，不可解绑");
                }
                break;
        }
    }

    /**
     * Each call starts a new asynchronous request that is added to retrofitList; views and states
     * change only inside the callback.
     */
    private void getAccountState() {
        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        Call<AccountstateResponse> accountstateResponseCall = userService.getAccountState(userId);
        retrofitList.add(accountstateResponseCall);
        accountstateResponseCall.enqueue(new Callback<AccountstateResponse>() {
            @Override
            public void onResponse(Call<AccountstateResponse> call, Response<AccountstateResponse> response) {
                AccountstateResponse accountstateResponse = response.body();
                // A null body or any code other than Constants.CODE leaves all states and images
                // as they were, and no message is shown.
                if (accountstateResponse != null && accountstateResponse.code.equals(Constants.CODE)) {
                    // A null mobile status is treated as unbound. Statuses "1" and "2" both count
                    // as bound, and any other value as unbound.
                    if (accountstateResponse.res.mobile.status == null) {
                        tv_phone.setText("未绑定");
                        phoneState = "0";
                    } else {
                        phone = accountstateResponse.res.mobile.loginNo;
                        if (accountstateResponse.res.mobile.status.equals("1") || accountstateResponse.res.mobile.status.equals("2")) {
                            phoneState = "1";
                            // Mask the middle digits of the phone number
                            StringBuilder stringBuilder = new StringBuilder();
                            // Characters at indices 3 to 6 become '*'. For example, "12345678901"
                            // is shown as "123****8901", and a number of three characters or fewer
                            // is shown unchanged.
                            for (int i = 0; i < phone.length(); i++) {
                                char c = phone.charAt(i);
                                if (i >= 3 && i <= 6) {
                                    stringBuilder.append('*');
                                } else {
                                    stringBuilder.append(c);
                                }
                            }
                            tv_phone.setText(stringBuilder.toString());
                        } else {
                            phoneState = "0";
                            tv_phone.setText("未绑定");
                        }
                    }

                    // WeChat follows the same mapping as QQ below: null or an unknown status shows
                    // the bind image with state "0", and both "1" and "2" show the unbind image.
                    if (accountstateResponse.res.wechat.status == null) {
                        bangding_img.setImageResource(R.mipmap.binding_button);
                        weixinState = "0";
                    } else {
                        if (accountstateResponse.res.wechat.status.equals("1")) {
                            bangding_img.setImageResource(R.mipmap.unbind_button);
                            weixinState = "1";
                            WeixinNO = accountstateResponse.res.wechat.loginNo;
                        } else if (accountstateResponse.res.wechat.status.equals("2")) {
                            weixinState = "2";
                            bangding_img.setImageResource(R.mipmap.unbind_button);
                        } else {
                            weixinState = "0";
                            bangding_img.setImageResource(R.mipmap.binding_button);
                        }
                    }

                    if (accountstateResponse.res.qq.status == null) {
                        QQState = "0";
                        unbang_img.setImageResource(R.mipmap.binding_button);
                    } else if (accountstateResponse.res.qq.status.equals("1")) {
                        unbang_img.setImageResource(R.mipmap.unbind_button);
                        QQNO = accountstateResponse.res.qq.loginNo;
                        QQState = "1";
                    } else if (accountstateResponse.res.qq.status.equals("2")) {
                        unbang_img.setImageResource(R.mipmap.unbind_button);
                        QQState = "2";
                    } else {
                        unbang_img.setImageResource(R.mipmap.binding_button);
                        QQState = "0";
                    }

                }
            }

            @Override
            public void onFailure(Call<AccountstateResponse> call, Throwable t) {
                ToastUtils.toast(ZhangHuAndSafeActivity.this, "网络异常");
            }
        });
    }


    /**
     * LoginType is "wechat" or "qq", and type is "1" to bind or "0" to unbind. The two trailing
     * arguments are always passed as null here.
     */
    private void updataState(String LoginNo, final String LoginType, final String type) {
        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        Call<CommonResponse> commonResponseCall = userService.BingOrUnBingAccount(userId, LoginNo, LoginType, type, null, null);
        retrofitList.add(commonResponseCall);
        commonResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse = response.body();
                // A null body produces no message at all. A non-success code shows the server's
                // own message.
                if (commonResponse != null) {
                    if (commonResponse.code.equals(Constants.CODE)) {
                        // Reloads the states so the images and tap behaviour match the server
                        // after the change.
                        getAccountState();
                        if (type.equals("1")) {
                            ToastUtils.toast(ZhangHuAndSafeActivity.this, "绑定成功");
                        } else {
                            ToastUtils.toast(ZhangHuAndSafeActivity.this, "解绑成功");
                        }
                    } else {
                        ToastUtils.toast(ZhangHuAndSafeActivity.this, commonResponse.message);
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                ToastUtils.toast(ZhangHuAndSafeActivity.this, "网络异常");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the SDK; without this the platform's authorization result would
        // not reach umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
