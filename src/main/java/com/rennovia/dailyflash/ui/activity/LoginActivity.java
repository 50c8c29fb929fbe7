/*
 * Phone-number login screen, also used to bind a phone number when paras "type" is "1". Typing
 * exactly 11 characters only changes the code button's background. The code button validates the
 * number and calls getCode, which starts a CodeTimer on that button on success. The login button
 * validates the phone and code, then either binds through updataState (type "1") or logs in
 * through phoneLogin, which stores uid and moves to AgeActivity or MainActivity. The country row
 * opens CountryActivity with request code 12, and onActivityResult writes the chosen name and
 * dialling code back into the header views.
 */
package com.rennovia.dailyflash.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.allinterface.UserInterface;
import com.rennovia.dailyflash.http.Constants;
import com.rennovia.dailyflash.http.RetrofitUtils;
import com.rennovia.dailyflash.model.CommonResponse;
import com.rennovia.dailyflash.model.LoginResponse;
import com.rennovia.dailyflash.ui.base.BaseActivity;
import com.rennovia.dailyflash.utils.CodeTimer;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.SkipActivity;
import com.rennovia.dailyflash.utils.ToastUtils;
import com.rennovia.dailyflash.utils.ValidateHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 手机号登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public static int LOGIN_TYPE; // 登录类型  1： 手机   2：第三方登录

    public static final int LOGIN_TYPE_PHONE = 1;

    public static final int LOGIN_TYPE_THIRD = 2;
    private String deviceNo;
    @BindView(R.id.rl_login)
    RelativeLayout mRelLogin;
    @BindView(R.id.tv_loading)
    TextView tvLoading;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.fragment_container)
    FrameLayout mFragmentContainer;

    @BindView(R.id.header)
    View header;

    @BindView(R.id.tv_phone)
    EditText tv_phone;
    /**
     * Unlike its neighbours it has no BindView annotation, so the findViewById in initData is the
     * only place it is assigned.
     */
    Button btn_yanzhengma;
    @BindView(R.id.edit_password)
    EditText edit_password;

    @BindView(R.id.rl_guo)
    RelativeLayout rl_guo;
    @BindView(R.id.guo_name)
    TextView guo_name;
    @BindView(R.id.qu_num)
    TextView qu_num;
    @BindView(R.id.btn_login)
    Button btn_login;

    private TextView tv_title;
    private ImageView left_iv;
    private  String type;
    private  String userId;
    private String nickUrl;
    /**
     * A new CodeTimer is created for each successful code request and replaces the previous
     * reference.
     */
    public CodeTimer codeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Must come after initData: onListener registers click listeners on the views that
        // initData looks up, and they would be null before that.
        initData();
        onListener();
    }

    @Override
    public void initData() {
        // type "1" means bind mode. It hides the header and relabels the button here, routes the
        // submit to updataState, and stops the back key from returning to ChooseLoginActivity.
        type= paras.getString("type");
        userId= (String) PreferencesUtils.get(this,"userId","");
        // Every view is looked up here by hand, so these fields are set whether or not the
        // BindView annotations are ever processed.
        header=findViewById(R.id.header);

        tv_title= (TextView) findViewById(R.id.tv_title);
        left_iv= (ImageView) findViewById(R.id.left_iv);
        tv_phone= (EditText) findViewById(R.id.tv_phone);
        btn_yanzhengma= (Button) findViewById(R.id.btn_yanzhengma);
        edit_password= (EditText) findViewById(R.id.edit_password);
        rl_guo= (RelativeLayout) findViewById(R.id.rl_guo);
        guo_name= (TextView) findViewById(R.id.guo_name);
        qu_num= (TextView) findViewById(R.id.qu_num);
        btn_login= (Button) findViewById(R.id.btn_login);

        tv_title.setText("手机号登录");
        tv_title.setVisibility(View.VISIBLE);
        left_iv.setImageResource(R.mipmap.back);
        left_iv.setVisibility(View.VISIBLE);

        if(type.equals("1")){
            header.setVisibility(View.GONE);
            btn_login.setText("提交");
        }
        tv_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String phone=s.toString();
                // Only the background changes here. The button still reacts to clicks at any
                // length, and the real check is ValidateHelper.isMobileNum in onClick.
                if(phone.length()==11){
                    btn_yanzhengma.setBackgroundResource(R.mipmap.code_button_press);

                }else{

                    btn_yanzhengma.setBackgroundResource(R.mipmap.code_button_normal);
                }

            }
        });

    }

    @Override
    protected void onListener() {
        left_iv.setOnClickListener(this);
        btn_yanzhengma.setOnClickListener(this);
        rl_guo.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.rl_guo:
                Intent intent=new Intent();
                intent.setClass(this,CountryActivity.class);
                // 12 is the request code matched by the case in onActivityResult.
                startActivityForResult(intent,12);
                break;
            case  R.id.btn_yanzhengma:
                String account = tv_phone.getText().toString().trim();
                if ("".equals(account)) {
                    ToastUtils.toast(this,"请输入手机号");
                    return;
                }
                if (!ValidateHelper.isMobileNum(account)) {
                    ToastUtils.toast(this,"请输入正确的手机号");
                    return;
                }
               //请求获取验证码
                getCode(account,"login");
                break;
            case R.id.btn_login:
                String phone = tv_phone.getText().toString().trim();
                String password = edit_password.getText().toString().trim();
                TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                deviceNo = TelephonyMgr.getDeviceId();
                if ("".equals(phone)) {
                    ToastUtils.toast(this,"请输入手机号");
                    return;
                }
                if (!ValidateHelper.isMobileNum(phone)) {
                    ToastUtils.toast(this,"请输入正确的手机号");
                    return;
                }
                if ("".equals(password)) {
                    ToastUtils.toast(this,"请输入验证码");
                    return;
                }
                // Rejects codes shorter than four characters, so "123" fails and "1234" passes. No
                // upper length is checked here; the server decides if the code is correct.
                if (password.length()<4) {
                    ToastUtils.toast(this,"请输入正确的验证码");
                    return;
                }
                if(type.equals("1")){
                    //绑定手机号 跟新绑定手机号 验证码由服务器校验
                    updataState(phone,"mobile","1",password);
                }else{
                    //登陆请求
                    phoneLogin(phone,password,"mobile","","","");
                }
                break;
            case R.id.left_iv:
                // The back icon always returns to ChooseLoginActivity, even in bind mode. This
                // differs from the back key in onKeyDown.
                SkipActivity.invokeActivity(this,ChooseLoginActivity.class,"","",0);
                finish();
                break;
        }
    }

    /**
     * 获取手机验证码
     * @param phone
     * @param destType
     */
    public void getCode(String phone,String destType){
        Retrofit retrofit=RetrofitUtils.retrofit();
        UserInterface userService=retrofit.create(UserInterface.class);
        Call<CommonResponse>phoneCodeResponseCall=userService.getPhoneCode(phone,destType);
        retrofitList.add(phoneCodeResponseCall);
        phoneCodeResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse phoneCodeResponse=response.body();
                if(phoneCodeResponse!=null){
                    if(phoneCodeResponse.code.equals(Constants.CODE)){
                        // The timer is started only after the server confirms the code was sent,
                        // so a failed request leaves the button usable at once.
                        codeTimer=new CodeTimer(btn_yanzhengma);
                        codeTimer.startTimer();
                        ToastUtils.toast(LoginActivity.this,"获取验证码成功");
                    }else{
                        ToastUtils.toast(LoginActivity.this,"获取验证码失败");

                    }
                }

            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                ToastUtils.toast(LoginActivity.this,"网络异常");
            }
        });
    }


    /**
     * 自己的登录
     * @param mobile
     * @param code
     * @param memo
     * @param thirdNo
     * @param thirdType
     * @param nickName
     */

    private void phoneLogin(String mobile,String code,String memo,String thirdNo,String thirdType,String nickName){
        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        // The trailing argument is always sent as an empty string from this screen.
        Call<LoginResponse> loginResponseCall=userService.Login(mobile,code,memo,thirdNo,thirdType,nickName,"");
        retrofitList.add(loginResponseCall);
        loginResponseCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse loginResponse=response.body();
                if(loginResponse!=null){
                    if(loginResponse.code.equals(Constants.CODE)){
                            ToastUtils.toast(LoginActivity.this,"登录成功");
                            // With a success code but no user object, only the toast appears.
                            // There is no navigation and the screen stays open.
                            if(loginResponse.user!=null){
                                // uid is stored on every successful login. The "userId" key is
                                // written only when sex is present, so a user sent to AgeActivity
                                // has uid stored but not userId.
                                PreferencesUtils.put(mContext,"uid",loginResponse.user.uid);
                                //没有性别信息则跳转到完善信息界面
                                //如果有信息则存储用户ID并跳转到主页面
                                if(loginResponse.user.sex==null||"".equals(loginResponse.user.sex)){
                                    SkipActivity.invokeActivity(LoginActivity.this,AgeActivity.class,"","",0);
                                }else{
                                    PreferencesUtils.put(mContext,"userId",loginResponse.user.uid);
                                    SkipActivity.invokeActivity(LoginActivity.this,MainActivity.class,"","",0);
                                }
                                finish();
                            }

                    }else{
                        ToastUtils.toast(LoginActivity.this,"登录失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                ToastUtils.toast(LoginActivity.this,"网络异常");
            }
        });

    }


    /**
     * 更新手机绑定信息
     * @param LoginNo
     * @param LoginType
     * @param type
     * @param code 新手机号的验证码；更换手机号时 paras 的 "oldCode" 是原手机号的验证码
     */
    private void updataState(String LoginNo,String LoginType,String  type,String code){
        Retrofit retrofit=RetrofitUtils.retrofit();
        UserInterface userService=retrofit.create(UserInterface.class);
        // userId comes from preferences and may be "" if none was stored. The old-number code is
        // read from paras at call time.
        Call<CommonResponse> commonResponseCall=userService.BingOrUnBingAccount(userId,LoginNo,LoginType,type,code,paras.getString("oldCode"));
        retrofitList.add(commonResponseCall);
        commonResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse=response.body();
                if(commonResponse!=null){
                    if(commonResponse.code.equals(Constants.CODE)){
                        // The parameter type shadows the field. The only call here passes "1", so
                        // the shown flow always takes the bind branch and closes the screen.
                        if(type.equals("1")){
                            ToastUtils.toast(LoginActivity.this,"绑定成功");
                            finish();
                        }else{
                            ToastUtils.toast(LoginActivity.this,"解绑成功");
                        }
                    }else{
                        // On failure the server's own message is shown rather than a fixed text.
                        ToastUtils.toast(LoginActivity.this,commonResponse.message);
                    }
                }

            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                ToastUtils.toast(LoginActivity.this,"网络异常");

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 12:
                //获取到数据
                if (resultCode == RESULT_OK) {
                    // Reads the countryName and countryNumber extras that CountryActivity returns
                    // with RESULT_OK. Any other result code leaves both views unchanged.
                    Bundle bundle = data.getExtras();
                    String countryName = bundle.getString("countryName");
                    String countryNumber=bundle.getString("countryNumber");
                    qu_num.setText(countryNumber);
                    guo_name.setText(countryName);
                }
                break;
            default:
                break;

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
                // In bind mode the key falls through to the default back handling. Otherwise
                // ChooseLoginActivity is opened and this screen finishes. In both cases
                // super.onKeyDown still runs afterwards.
                if(!type.equals("1")){
                    SkipActivity.invokeActivity(this,ChooseLoginActivity.class,"","",0);
                    finish();
                }

        }

        return super.onKeyDown(keyCode, event);
    }
}
