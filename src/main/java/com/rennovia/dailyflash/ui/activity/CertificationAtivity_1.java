/*
 * Shows the identity verification screen and sets what its submit button does from the user's card
 * image status. Each time the screen resumes it asks the server for that status. The button's
 * label and click handler are set inside the network callback, so this code gives it no handler
 * until a reply arrives. A status of null or "0" opens CertificationAtivity_2, "1" and "2" set
 * labels and toasts, and a network failure only shows a toast.
 */
package com.rennovia.dailyflash.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.allinterface.UserInterface;
import com.rennovia.dailyflash.http.Constants;
import com.rennovia.dailyflash.http.RetrofitUtils;
import com.rennovia.dailyflash.model.FirstUserResponse;
import com.rennovia.dailyflash.ui.base.BaseActivity;
import com.rennovia.dailyflash.utils.LoadDialog;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.SkipActivity;
import com.rennovia.dailyflash.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 身份认证：
 * 　　添加身份证正反面-认证-显示身份已经认证
 */

public class CertificationAtivity_1 extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CertificationAtivity_1";
    private TextView tv_title;
    private ImageView left_iv;
    private String userId;
    @BindView(R.id.commit_tv_renzheng)
    TextView commitTvRenzheng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_certification_1);
        initData();
        onListener();
    }

    @Override
    public void initData() {
        // Falls back to an empty userId when none is stored.
        userId = (String) PreferencesUtils.get(this, "userId", "");
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_iv = (ImageView) findViewById(R.id.left_iv);
        tv_title.setText("身份认证");
        tv_title.setVisibility(View.VISIBLE);
        left_iv.setImageResource(R.mipmap.back);
        left_iv.setVisibility(View.VISIBLE);
        commitTvRenzheng = (TextView) findViewById(R.id.commit_tv_renzheng);
    }

    @Override
    protected void onListener() {
        left_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getCardState();
    }

    private void getCardState() {
        // Dismissed in both callbacks below.
        LoadDialog.show(CertificationAtivity_1.this);

        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);

        Call<FirstUserResponse> firstUserResponseCall = userService.getFirstUser(userId);

        // Recorded in the inherited retrofitList with the screen's other calls.
        retrofitList.add(firstUserResponseCall);
        firstUserResponseCall.enqueue(new Callback<FirstUserResponse>() {
            @Override
            public void onResponse(Call<FirstUserResponse> call, Response<FirstUserResponse> response) {
                LoadDialog.dismiss(CertificationAtivity_1.this);
                FirstUserResponse userInfoResponse = response.body();
                // A null body or a code other than Constants.CODE leaves the button as it was.
                if (userInfoResponse!=null && userInfoResponse.code.equals(Constants.CODE)){
                    String cardImgStatus = userInfoResponse.firstUser.cardImgStatus;
                    // Null is checked first so the equals calls below never run on null; null and
                    // "0" get the same handler.
                    if (cardImgStatus==null){
                        commitTvRenzheng.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SkipActivity.invokeActivity(CertificationAtivity_1.this,CertificationAtivity_2.class,"","",0);
                            }
                        });
                    }else if (cardImgStatus.equals("0")){
                        commitTvRenzheng.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SkipActivity.invokeActivity(CertificationAtivity_1.this,CertificationAtivity_2.class,"","",0);
                            }
                        });
                    }else if (cardImgStatus.equals("1")){
                        // For "1" the label changes and taps only confirm approval.
                        commitTvRenzheng.setText("已通过");
                        commitTvRenzheng.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtils.toast(CertificationAtivity_1.this,"已通过审核!");
                            }
                        });
                    }else if (cardImgStatus.equals("2")){
                        // For "2" taps only ask the user to wait; values other than null, "0", "1"
                        // and "2" change neither label nor handler.
                        commitTvRenzheng.setText("审核中");
                        commitTvRenzheng.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtils.toast(CertificationAtivity_1.this,"审核中,请耐心等待!");
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<FirstUserResponse> call, Throwable t) {
                // A failure leaves the button as it was, so a later resume retries the query.
                LoadDialog.dismiss(CertificationAtivity_1.this);
                ToastUtils.toast(CertificationAtivity_1.this,"网络异常");
            }
        });
    }

}
