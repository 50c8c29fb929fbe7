/*
 * Collects a sex choice for the logged-in account, sends it together with the age passed in
 * through paras, and moves on to MainActivity on success. The radio buttons only set the sex
 * field. Commit asks for confirmation in a dialog, and only that dialog's confirm button starts
 * the request. A matching success code stores the account id under the userId preference key
 * before the main page opens. The back key returns to AgeActivity instead of simply closing.
 */
package com.rennovia.dailyflash.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.allinterface.UserInterface;
import com.rennovia.dailyflash.http.Constants;
import com.rennovia.dailyflash.http.RetrofitUtils;
import com.rennovia.dailyflash.model.CommonResponse;
import com.rennovia.dailyflash.ui.base.BaseActivity;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.SkipActivity;
import com.rennovia.dailyflash.utils.ToastUtils;
import com.rennovia.dailyflash.widgets.LaHeiDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UpdateSixActivity extends BaseActivity implements View.OnClickListener {
    private ImageView left_iv;
    private RadioButton btn_man;
    private RadioButton btn_woman;
    private Button commit;
    /**
     * Read from the uid preference; on success it is copied into the userId preference.
     */
    private String uid;
    /**
     * Read from the paras extras and sent unchanged alongside the sex.
     */
    private String age;
    //性别：1是男，0是女
    private String sex = "1";
    /**
     * Replaced on every commit click, so each click builds a fresh dialog with a fresh confirm
     * listener.
     */
    private LaHeiDialog laHeiDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_six);
        initData();
        onListener();
    }

    @Override
    public void initData() {
        age = paras.getString("age");
        uid = (String) PreferencesUtils.get(mContext, "uid", "");
        left_iv = (ImageView) findViewById(R.id.left_iv);
        left_iv.setImageResource(R.mipmap.back);
        left_iv.setVisibility(View.VISIBLE);
        btn_man = (RadioButton) findViewById(R.id.btn_man);
        btn_woman = (RadioButton) findViewById(R.id.btn_woman);
        commit = (Button) findViewById(R.id.commit);

    }

    @Override
    protected void onListener() {
        left_iv.setOnClickListener(this);
        btn_man.setOnClickListener(this);
        btn_woman.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.commit:
              laHeiDialog = new LaHeiDialog(mContext, R.style.loading_dialog,  " 性别确认后将无法更改,请谨慎选择！");
                laHeiDialog.setBtnConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                              laHeiDialog.dismiss();

                            // The request uses whatever sex holds at confirm time, which is still
                            // "1" if neither radio button was tapped.
                            updateAgeSex();

                    }
                });
                //判断窗口是否打开
                if (!laHeiDialog.isShowing()) {
                    //若弹窗没有打开，则将其打开
                    laHeiDialog.show();
                }

                break;
            case R.id.btn_man:

                sex = "1";
                break;
            case R.id.btn_woman:
                sex = "0";

                break;

        }
    }

    private void updateAgeSex() {
        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        Call<CommonResponse> phoneCodeResponseCall = userService.updataSexAge(uid, age, sex);
        retrofitList.add(phoneCodeResponseCall);
        phoneCodeResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // A null body, as Retrofit gives for a non-2xx reply, shows no toast and leaves
                // the user on this screen so commit can be tried again.
                CommonResponse phoneCodeResponse = response.body();
                if (phoneCodeResponse != null) {
                    if (phoneCodeResponse.code.equals(Constants.CODE)) {
                        ToastUtils.toast(UpdateSixActivity.this, "保存成功");
                        //保存用户ID
                        PreferencesUtils.put(mContext, "userId", uid);
                        //跳转到主页面
                        SkipActivity.invokeActivity(UpdateSixActivity.this, MainActivity.class, "", "", 0);
                        // Finishing after launching MainActivity removes this screen from the back
                        // stack.
                        finish();
                    } else {
                        ToastUtils.toast(UpdateSixActivity.this, "提交失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                ToastUtils.toast(UpdateSixActivity.this, "网络异常");
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key opens AgeActivity and finishes this screen, then still falls through to
            // the default handling below.
            SkipActivity.invokeActivity(this,AgeActivity.class,"","",0);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
