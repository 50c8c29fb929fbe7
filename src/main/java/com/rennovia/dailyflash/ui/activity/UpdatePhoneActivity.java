/*
 * Shows the account's current phone number with its middle digits masked, requests a verification
 * code for that number, and, once the user types a code of at least four characters, forwards that
 * code with the incoming extras to LoginActivity. onCreate runs initData before onListener because
 * the listeners are attached to views that initData looks up. The phone number read from the paras
 * extras in initData is reused by the code request in onClick.
 */
package com.rennovia.dailyflash.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.allinterface.UserInterface;
import com.rennovia.dailyflash.http.Constants;
import com.rennovia.dailyflash.http.RetrofitUtils;
import com.rennovia.dailyflash.model.CommonResponse;
import com.rennovia.dailyflash.ui.base.BaseActivity;
import com.rennovia.dailyflash.utils.CodeTimer;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.SkipActivity;
import com.rennovia.dailyflash.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener {
    private String phone, userId;
    @BindView(R.id.phone) TextView phoneTv;
    private TextView tv_title;
    private ImageView left_iv;
    @BindView(R.id.update_phone) TextView update_phone;
    private EditText et_code;
    private Button btn_code;
    /**
     * Created anew on each successful code request and bound to btn_code; it stays null until the
     * first success.
     */
    public CodeTimer codeTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone);
        initData();
        onListener();
    }

    @Override
    public void initData() {
        userId = (String) PreferencesUtils.get(this, "userId", "");
        // The number comes from the paras extras, and the masking loop below calls length() on it,
        // so the caller must supply a phone extra.
        phone = paras.getString("phone");
        //找到控件
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_iv = (ImageView) findViewById(R.id.left_iv);
        tv_title.setText("更换手机号");
        tv_title.setVisibility(View.VISIBLE);
        left_iv.setImageResource(R.mipmap.back);
        left_iv.setVisibility(View.VISIBLE);
        et_code = (EditText) findViewById(R.id.et_code);
        btn_code = (Button) findViewById(R.id.btn_code);


        phoneTv = (TextView) findViewById(R.id.phone);
        update_phone = (TextView) findViewById(R.id.update_phone);
        // Replaces characters at indices 3 to 6 with asterisks and keeps the rest, so 13812345678
        // becomes 138****5678; a number of three characters or fewer is shown unchanged.
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            if(i >= 3 && i <= 6){
                sb.append('*');
            }else{
                sb.append(c);
            }
        }
        phoneTv.setText("当前绑定手机号："+sb.toString());

    }

    @Override
    protected void onListener() {
        update_phone.setOnClickListener(this);
        left_iv.setOnClickListener(this);
        btn_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.btn_code:
                //获取验证码
                getCode(phone, "login");
                break;
            case R.id.update_phone:
                // Trimmed so that whitespace-only input counts as empty and fails the check below.
                String code = et_code.getText().toString().trim();
                if ("".equals(code)) {
                    ToastUtils.toast(this,"请输入验证码");
                    return;
                }
                if(code.length()<4){
                    //验证码长度不足
                    ToastUtils.toast(this,"请输入正确的验证码");
                    return;
                }
                 // The same paras bundle that arrived with this screen is extended and passed on,
                 // so LoginActivity also receives the original phone extra.
                 paras.putString("type", "1");
                 //原手机号的验证码随绑定请求交给服务器校验
                 paras.putString("oldCode", code);
                //跳转到登录页面
                SkipActivity.invokeActivity(this,LoginActivity.class,"",paras,0);
                // Finishing removes this screen from the back stack, so leaving the login page
                // does not return here.
                finish();
                break;
        }
    }

    /**
     * Asks the server to send a code to account. The countdown on btn_code starts only when the
     * response body's code equals Constants.CODE. A non-matching code shows a failure toast, and a
     * null body, as Retrofit gives for a non-2xx reply, shows nothing at all.
     */
    public void getCode(String account, String type) {
        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        Call<CommonResponse> phoneCodeResponseCall = userService.getPhoneCode(account, type);
        retrofitList.add(phoneCodeResponseCall);
        phoneCodeResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse phoneCodeResponse = response.body();
                if (phoneCodeResponse != null) {
                    if(phoneCodeResponse.code.equals(Constants.CODE)){
                        codeTimer = new CodeTimer(btn_code);
                        codeTimer.startTimer();
                        ToastUtils.toast(UpdatePhoneActivity.this,"获取验证码成功");
                    }else{
                        ToastUtils.toast(UpdatePhoneActivity.this,"获取验证码失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {

                // Transport failures, such as no connection, arrive here rather than in
                // onResponse.
                ToastUtils.toast(UpdatePhoneActivity.this,"网络异常");
            }
        });

    }
}
