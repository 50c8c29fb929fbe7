/*
 * Lets the user edit a personal signature and save it through the user-info edit endpoint.
 * initData pre-fills the text box with the signature passed in paras. The TextWatcher callbacks
 * keep a character counter and the save label's color in step with the text, comparing against
 * that original value. Saving validates the trimmed text and sends it as the only non-null field,
 * and a matching success code closes the screen. Leaving by the back arrow or the back key goes
 * through one shared confirmation dialog that finishes the activity on confirm.
 */
package com.rennovia.dailyflash.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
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
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.ToastUtils;
import com.rennovia.dailyflash.widgets.CancelDialog;
import com.rennovia.dailyflash.widgets.UpdateMinDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UpdateSignActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    //签名
    private String sign = "";
    private TextView tv_title;
    private ImageView left_iv;
    private String userId;
    @BindView(R.id.edit_sign) EditText editSign;
    @BindView(R.id.tv_zishu) TextView tvZishu;
    private TextView right_tv;
    /**
     * Built lazily on the first back attempt and reused by both onClick and onKeyDown, so at most
     * one instance exists.
     */
    private CancelDialog cancelDialog;
    private UpdateMinDialog updateMinDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        initData();
        onListener();
    }

    @Override
    public void initData() {
        //接受参数
        sign = paras.getString("sign");
        userId = (String) PreferencesUtils.get(this, "userId", "");

        //找到控件
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_iv = (ImageView) findViewById(R.id.left_iv);
        tv_title.setText("个性签名");
        tv_title.setVisibility(View.VISIBLE);
        left_iv.setImageResource(R.mipmap.back);
        left_iv.setVisibility(View.VISIBLE);
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText("保存");
        right_tv.setVisibility(View.VISIBLE);
        editSign = (EditText) findViewById(R.id.edit_sign);
        tvZishu = (TextView) findViewById(R.id.tv_zishu);

        //添加监听事件
        editSign.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(32)
        });
        // The watcher is attached before setText below, so pre-filling the box fires
        // afterTextChanged and sets the counter and colors for the incoming text; right_tv and
        // tvZishu must already be looked up by then. The 32-character filter set above also
        // applies to that setText, so a longer incoming signature is cut to 32.
        editSign.addTextChangedListener(this);
        // With no sign extra the box stays empty and the field stays null, so afterTextChanged
        // compares against null and the save color then follows only the empty check.
        if (sign != null) {
            editSign.setText(sign);
        }
    }



    @Override
    protected void onListener() {
        left_iv.setOnClickListener(this);
        right_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                if (cancelDialog == null) {
                    cancelDialog = new CancelDialog((UpdateSignActivity.this), R.style.loading_dialog, "确定放弃此次编辑？");
                    cancelDialog.setBtnConfirm(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelDialog.dismiss();
                            UpdateSignActivity.this.finish();
                        }
                    });
                }
                cancelDialog.show();
                break;
            case R.id.right_tv:
                upDataUserInfo();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /***
     * 更新用户数据
     */
    private void upDataUserInfo() {
        //获取修改后的新数据
        String sign = editSign.getText().toString().trim();
        //判断用户是否修改
        if (sign.equals("")) {
            ToastUtils.toast(this, "你还没有修改签名呢!");
            return;
        }
        // The box accepts up to 32 characters, so 31 or 32 characters can reach this check; for
        // example, 31 characters are rejected with a toast while the counter already shows its
        // above-30 color. Only empty text is rejected earlier, so text equal to the original
        // signature is still submitted.
        if (sign.length() > 30) {
            ToastUtils.toast(this, "文本超出限制!");
            return;
        }

        //提交修改后的签名
        updataUser(null, null, null, null, null, null, null, sign, null);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // count is the raw, untrimmed length, so leading or trailing spaces count toward the
        // counter and the 30 threshold, while the save-color check below uses trimmed text.
        int count = s.length();
        //根据字数判断字数提示文本的颜色
        if (count > 30) {
            tvZishu.setTextColor(Color.parseColor("#FC1C3F"));
        } else {
            tvZishu.setTextColor(Color.parseColor("#859296"));
        }

        // The save label takes the first color when the trimmed text equals the original or is
        // empty, and the second otherwise; the original is compared as received, without trimming.
        if (editSign.getText().toString().trim().equals(sign) || editSign.getText().toString().trim().equals("")) {
            right_tv.setTextColor(Color.parseColor("#404f68"));
        } else {
            /******设置保存的文本颜色***********/
            right_tv.setTextColor(Color.parseColor("#FDD815"));
        }

        /******设置字数提示**************/
        tvZishu.setText(count + "");
    }

    /***
     * 网络请求，修改用户信息
     *
     * @param age       年龄
     * @param nickName  昵称
     * @param job       职业
     * @param affection 情感状态
     * @param height    身高
     * @param weight    体重
     * @param star      星座
     * @param motto     签名
     * @param skill     技能
     */
    private void updataUser(String age, String nickName, String job,
                            String affection, String height, String weight,
                            String star, String motto, String skill) {
        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        // Every parameter is passed through as given; this screen supplies only motto and leaves
        // the rest null.
        Call<CommonResponse> commonResponseCall = userService
                .EditUserInfo(userId, age, nickName, job, affection, height, weight, star, motto, skill);
        retrofitList.add(commonResponseCall);

        commonResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse = response.body();
                if (commonResponse != null) {
                    if (commonResponse.code.equals(Constants.CODE)) {
                        ToastUtils.toast(UpdateSignActivity.this, "修改成功");
                        // The screen closes only on a matching code; a null body shows no toast
                        // and leaves the screen open.
                        finish();
                    } else {
                        ToastUtils.toast(UpdateSignActivity.this, "修改失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                ToastUtils.toast(UpdateSignActivity.this, "网络异常");
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default handling does not finish the
        // activity; finishing then happens only through the dialog's confirm button.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (cancelDialog == null) {
                cancelDialog = new CancelDialog((UpdateSignActivity.this), R.style.loading_dialog, "确定放弃此次编辑？");
                cancelDialog.setBtnConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.dismiss();
                        UpdateSignActivity.this.finish();
                    }
                });
            }
            cancelDialog.show();
            return true;
        }
        // Other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

}
