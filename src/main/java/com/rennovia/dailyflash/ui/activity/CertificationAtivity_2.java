/*
 * Collects a name and an ID card number, asks for confirmation, and submits both with the stored
 * userId through a Retrofit call. A successful reply closes the form. onCreate registers with
 * EventBus before initData looks up views and installs the text listeners, and before onListener
 * attaches click handlers; onDestroy unregisters. A clickable link opens the manual-review upload
 * screen, and a RESULT_OK coming back from it also closes this form. An Exit event on the default
 * bus finishes the activity as well.
 */
package com.rennovia.dailyflash.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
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
import com.rennovia.dailyflash.request.Exit;
import com.rennovia.dailyflash.ui.base.BaseActivity;
import com.rennovia.dailyflash.utils.LoadDialog;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.SkipActivity;
import com.rennovia.dailyflash.utils.ToastUtils;
import com.rennovia.dailyflash.widgets.CancelDialog;
import com.rennovia.dailyflash.widgets.UpdateMinDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CertificationAtivity_2 extends BaseActivity implements TextWatcher,View.OnClickListener{
    private static final String TAG = "CertificationAtivity_2";
    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.edit_card)
    EditText editCard;
    @BindView(R.id.rengong)
    TextView rengong;
    @BindView(R.id.commit_tv_renzheng)
    TextView commit_tv_renzheng;
    private ImageView left_iv;
    private TextView tv_title;
    private String userId;
    private CancelDialog cancelDialog;
    private UpdateMinDialog updateMinDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_certification_2);
        // Paired with unregister in onDestroy, so Exit events arrive only while the activity
        // exists.
        EventBus.getDefault().register(this);
        initData();
        onListener();
    }

    @Override
    public void initData() {
        // Defaults to "" when nothing is stored; commit sends the value unchanged.
        userId = (String) PreferencesUtils.get(this,"userId","");
        tv_title = findViewById(R.id.tv_title);
        left_iv = findViewById(R.id.left_iv);
        tv_title.setText("身份认证");
        tv_title.setVisibility(View.VISIBLE);
        left_iv.setImageResource(R.mipmap.rz_close_icon);
        left_iv.setVisibility(View.VISIBLE);
        commit_tv_renzheng=findViewById(R.id.commit_tv_renzheng);
        editName=findViewById(R.id.edit_name);
        editCard= findViewById(R.id.edit_card);
        rengong=findViewById(R.id.rengong);
        // init must run after the lookups above, because it attaches listeners to editCard,
        // editName and rengong.
        init();
    }

    @Override
    protected void onListener() {
        left_iv.setOnClickListener(this);
        commit_tv_renzheng.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_iv:
                finish();
                break;
            case R.id.commit_tv_renzheng:
                setCommit_tv_renzheng();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The manual upload was accepted: the form closes with it.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Both fields use this activity as their TextWatcher, so an edit to either one re-runs
     * afterTextChanged.
     */
    private void init(){
        editCard.addTextChangedListener(this);
        editName.addTextChangedListener(this);
        SpannableString ss = new SpannableString("认证出了问题？请试试人工审核");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View arg0) {
                // Request code 1 is passed, but onActivityResult checks only resultCode.
                SkipActivity.invokeActivity(CertificationAtivity_2.this,UserUpImgActivity.class,"","",1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设置文字颜色
                ds.setColor(Color.parseColor("#FDD815"));

            }
        };
        // Offset 10 skips the seven characters of "认证出了问题？" and the three of "请试试", so only the
        // trailing "人工审核" is coloured and clickable.
        ss.setSpan(clickableSpan, 10, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        rengong.setText(ss);
        // Without LinkMovementMethod, taps on the TextView never reach the ClickableSpan's
        // onClick.
        rengong.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Checks run in order on trimmed text: the name first, then the card. For example, a name of
     * only spaces trims to "" and shows the name toast even if the card is filled. Nothing is sent
     * until the dialog is confirmed.
     */
    public void setCommit_tv_renzheng(){
        // Declared final so the dialog listener can capture them; the values are taken when the
        // submit button is tapped, so later edits made behind the dialog are not sent.
        final String  name = editName.getText().toString().trim();
        final String  card = editCard.getText().toString().trim();
            Log.e(TAG, "setCommit_tv_renzheng");
            if (name.equals("")){
                ToastUtils.toast(this, "请输入姓名");
            }else if (card.equals("")) {
                ToastUtils.toast(CertificationAtivity_2.this, "请输入身份证号");
            }else {
                cancelDialog = new CancelDialog(this,R.style.loading_dialog,"确定提交认证吗？");
                cancelDialog.setBtnConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling the dialog sends nothing; only this confirm path reaches
                        // commit.
                        cancelDialog.dismiss();
                        commit(name,card);
                    }
                });
                cancelDialog.show();

            }

    }
    /**
     * Shows the loading dialog, builds the service from the shared Retrofit instance and enqueues
     * updataCard asynchronously; the result is handled on the callback.
     */
    private void commit(String u_name,String u_card){
            LoadDialog.show(this);
        Retrofit retrofit =  RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        Call<CommonResponse> commonResponseCall = userService.updataCard(userId,u_name,u_card);
        // The call is tracked in the inherited retrofitList.
        retrofitList.add(commonResponseCall);
        commonResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // Dismissed first, so the loader closes even when the body is null.
                LoadDialog.dismiss(CertificationAtivity_2.this);
                CommonResponse commonResponse = response.body();
                // Retrofit gives a null body for non-2xx replies; in that case the loader closes
                // and no toast is shown.
                if(commonResponse != null){
                    // Only Constants.CODE counts as success. Any other code shows the failure
                    // toast and keeps the form open for a retry.
                    if(commonResponse.code.equals(Constants.CODE)){
                        ToastUtils.toast(CertificationAtivity_2.this,"认证信息已提交，请耐心等待系统审核！");
                        finish();
                    }else{
                        ToastUtils.toast(CertificationAtivity_2.this,"认证失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // Reached on network or conversion errors; the form stays open.
                ToastUtils.toast(CertificationAtivity_2.this,"网络异常");
                LoadDialog.dismiss(CertificationAtivity_2.this);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Ignores s and re-reads both fields, because the watcher is shared. The "pressed" style
     * appears only when both trimmed values are non-empty; for example "张三" with a card of " "
     * stays normal. The click handler repeats the check, so this affects only appearance.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String  num = editCard.getText().toString().trim();
        String  name = editName.getText().toString().trim();
        if(!num.equals("") && !name.equals("")){
            commit_tv_renzheng.setBackgroundResource(R.mipmap.rz_button_press);
            commit_tv_renzheng.setTextColor(Color.parseColor("#404f68"));
        }else{
            commit_tv_renzheng.setBackgroundResource(R.mipmap.rz_button_normal);
            // The same RGB as the enabled colour with an added alpha byte, so the text is drawn
            // translucent.
            commit_tv_renzheng.setTextColor(Color.parseColor("#50404F68"));
        }


    }
    /**
     * Any Exit event posted to the default bus closes this screen.
     */
    @Subscribe
    public void onEventThread(Exit event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
