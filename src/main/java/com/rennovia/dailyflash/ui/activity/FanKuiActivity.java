/*
 * Collects feedback text and an optional phone number, then posts them with the stored userId.
 * afterTextChanged keeps the counter current. Only while the trimmed text is non-empty does it
 * give the header's right text view a listener, which opens a confirm dialog whose confirm button
 * calls submit. submit checks the input again and sends commitAdvice. It closes the screen on a
 * success code and shows a toast for other codes and for network failures.
 */
package com.rennovia.dailyflash.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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
import com.rennovia.dailyflash.utils.ValidateHelper;
import com.rennovia.dailyflash.widgets.LiveDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FanKuiActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private TextView tv_title;
    private ImageView left_iv;

    @BindView(R.id.edit_fankui)
    EditText etFankui;
    @BindView(R.id.et_count)
    TextView tvCount;
    private TextView right_tv;
    EditText edit_phone;
    private LiveDialog liveDialog;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fankui);
        initData();
        onListener();
    }

    @Override
    public void initData() {
        userId = (String) PreferencesUtils.get(this, "userId", "");
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_iv = (ImageView) findViewById(R.id.left_iv);
        right_tv = (TextView) findViewById(R.id.right_tv);
        tv_title.setText("意见反馈");
        tv_title.setVisibility(View.VISIBLE);
        left_iv.setImageResource(R.mipmap.back);
        left_iv.setVisibility(View.VISIBLE);
        right_tv.setText("提交");
        right_tv.setVisibility(View.VISIBLE);
        etFankui = (EditText) findViewById(R.id.edit_fankui);
        tvCount = (TextView) findViewById(R.id.et_count);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        etFankui.addTextChangedListener(this);
        // Caps input at 1000 characters, the same limit shown as the counter's denominator in
        // afterTextChanged.
        etFankui.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
    }

    @Override
    protected void onListener() {
        // right_tv gets no listener here. afterTextChanged sets one once the text is non-blank, so
        // the submit text does nothing until the first edit.
        left_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_tv:
                submit();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void submit() {
        // Trimmed, so whitespace-only feedback counts as empty and is rejected.
        String advice = etFankui.getText().toString().trim();
        String mobileNo = edit_phone.getText().toString().trim();
        if (advice.equals("")) {
            ToastUtils.toast(this, "意见反馈不能为空!");
        } else if (!"".equals(mobileNo) && !ValidateHelper.isMobileNum(mobileNo)) {
            ToastUtils.toast(this, "请输入正确的手机号");
        } else {

            Retrofit retrofit = RetrofitUtils.retrofit();
            UserInterface userService = retrofit.create(UserInterface.class);
            Call<CommonResponse> phoneCodeResponseCall = userService.commitAdvice(userId, advice, mobileNo);
            retrofitList.add(phoneCodeResponseCall);
            phoneCodeResponseCall.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    CommonResponse phoneCodeResponse = response.body();
                    // A null body, as Retrofit gives for a non-2xx status, shows no toast at all,
                    // and a non-null body must carry a non-null code.
                    if (phoneCodeResponse != null) {
                        if (phoneCodeResponse.code.equals(Constants.CODE)) {
                            ToastUtils.toast(FanKuiActivity.this, "提交成功");
                            // Closes only on a success code. On any other code, the entered text
                            // stays for another try.
                            finish();

                        } else {
                            ToastUtils.toast(FanKuiActivity.this, "提交失败");

                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    ToastUtils.toast(FanKuiActivity.this, "网络异常");
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts raw characters, spaces included, while the button check below uses trimmed text.
        // Example: three spaces show 3/1000 but leave submit disabled.
        int lenght = s.length();
        if (lenght > 100) {
            tvCount.setTextColor(Color.parseColor("#FC1C3F"));
        } else {
            tvCount.setTextColor(Color.parseColor("#859296"));
        }
        tvCount.setText(String.valueOf(lenght) + "/" + 1000);
        if (!etFankui.getText().toString().trim().equals("")) {
            right_tv.setTextColor(Color.parseColor("#FDD815"));
            // A new listener is installed on every edit, replacing the previous one.
            right_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    liveDialog = new LiveDialog(FanKuiActivity.this, R.style.loading_dialog, "提示", "确定", "取消", "确认要提交吗?");
                    liveDialog.setLeftLinstener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            liveDialog.dismiss();

                        }
                    });
                    liveDialog.setRightLinstener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            liveDialog.dismiss();
                            // The dialog is dismissed first, then submit validates again and
                            // sends.
                            submit();
                        }
                    });
                    liveDialog.show();
                }
            });

        } else {
            right_tv.setTextColor(Color.parseColor("#404f68"));
            // Clearing the listener makes taps on the submit text do nothing while the field is
            // blank.
            right_tv.setOnClickListener(null);
        }
    }
}
