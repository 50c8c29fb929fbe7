/*
 * Shows an edit screen for the user's nickname, pre-filled from the `name` extra, and sends the
 * new value to the server. `initData` wires the views and input filters. `afterTextChanged` keeps
 * the clear icon and the save button's colour in step with the text. Tapping save runs
 * `upDataUserInfo`, which validates the text before `updataUser` makes the network call and closes
 * the screen on success. The back arrow and the hardware back key both open the same
 * discard-confirmation dialog.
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
import com.rennovia.dailyflash.utils.FilterUtils;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.ToastUtils;
import com.rennovia.dailyflash.widgets.CancelDialog;
import com.rennovia.dailyflash.widgets.UpdateMinDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Descrption: 修改昵称界面；
 */

public class NickNameActivity extends BaseActivity implements TextWatcher,View.OnClickListener{
    @BindView(R.id.edit_nickname)
    EditText editNickname;
    /**
     * Original nickname from the extras; `afterTextChanged` compares the trimmed text against it
     * to decide whether the save button is highlighted.
     */
    String nickName="";
    @BindView(R.id.iv_clean)
    ImageView ivClean;

    @BindView(R.id.commit)
    TextView commit;
    /**
     * Read from preferences in `initData` and sent as the first argument of every update request.
     */
    private String userId;
    private TextView tv_title;
    private ImageView left_iv;
    private TextView right_tv;
    /**
     * Shared by the back arrow and the back key: whichever path runs first creates it, and later
     * presses reuse that same dialog and listener.
     */
    private CancelDialog cancelDialog;
    private UpdateMinDialog updateMinDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_nickname);
        initData();
        onListener();
    }


    @Override
    public void initData() {
        // If the extras hold no `name`, `nickName` can be null, so the null check below skips
        // pre-filling and the clear icon stays as laid out.
        nickName = paras.getString("name");
        userId = (String) PreferencesUtils.get(this,"userId","");
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_iv = (ImageView) findViewById(R.id.left_iv);
        tv_title.setText("昵称");
        tv_title.setVisibility(View.VISIBLE);
        left_iv.setImageResource(R.mipmap.back);
        left_iv.setVisibility(View.VISIBLE);
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText("保存");
        right_tv.setVisibility(View.VISIBLE);
        editNickname = (EditText) findViewById(R.id.edit_nickname);
        commit= (TextView) findViewById(R.id.commit);
        ivClean= (ImageView) findViewById(R.id.iv_clean);
        // both filters in one call, a second setFilters would replace the first
        editNickname.setFilters(new InputFilter[]{FilterUtils.filterEdit(), new InputFilter.LengthFilter(16)});
        // The listener is attached before `setText`, so pre-filling the name fires
        // `afterTextChanged` once and sets the initial clear-icon state and save colour.
        editNickname.addTextChangedListener(this);
        if (nickName != null) {
            editNickname.setText(nickName);
            ivClean.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onListener() {
        left_iv.setOnClickListener(this);
        ivClean.setOnClickListener(this);
        right_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.left_iv:
                if (cancelDialog == null) {
                    cancelDialog = new CancelDialog(this, R.style.loading_dialog, "确定放弃此次编辑？");
                    cancelDialog.setBtnConfirm(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelDialog.dismiss();
                            finish();
                        }
                    });
                }
                // Confirming in the dialog dismisses it and finishes the activity; any other way
                // of closing it leaves the user on the screen.
                cancelDialog.show();

                break;
            case R.id.iv_clean:

                // Clearing the text also triggers `afterTextChanged`, which hides the icon again
                // and greys the save button.
                editNickname.setText("");
                ivClean.setVisibility(View.GONE);
                break;
            case R.id.right_tv:
                // Runs whatever colour the save button has; the colour is only a visual hint, and
                // validation happens in `upDataUserInfo`.
                upDataUserInfo();
        }
    }

    //更改用户信息
    private void upDataUserInfo() {
        String nickname = editNickname.getText().toString().trim();
        // Each non-ASCII character is swapped for two letters so it counts double. For example,
        // "小明ab" becomes "aaaaab" (6, accepted), while nine Chinese characters give 18, which is
        // over 16 and rejected. Pure ASCII can reach 16 but never more, because the input's
        // LengthFilter stops it first.
        if (nickname.equals("")) {
            ToastUtils.toast(this, "你还没填写修改的昵称!");
        } else if (nickname.replaceAll("[^\\x00-\\x7F]", "aa").length() > 16) {
            ToastUtils.toast(this, "用户名长度不能超过8个汉字或16个英文字符");
        } else {
            updataUser(null, nickname, null, null, null, null,null,null, null);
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
        int count = s.length();
        // Only the raw length decides the clear icon, so text made only of spaces still shows it.
        if (count > 0) {
            ivClean.setVisibility(View.VISIBLE);
        } else {
            ivClean.setVisibility(View.GONE);
        }
        // Highlighted only when the trimmed text is non-empty and differs from the original.
        // Retyping the original name, or adding only spaces, turns it grey again.
        if (!editNickname.getText().toString().trim().equals(nickName)&&!editNickname.getText().toString().trim().equals(""))
            right_tv.setTextColor(Color.parseColor("#FDD815"));
        else
            right_tv.setTextColor(Color.parseColor("#404f68"));


    }


    // 上传修改过的数据
    private void updataUser(String age, String nickName, String job, String affection, String height, String weight,String star, String motto, String skill) {
        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface userService = retrofit.create(UserInterface.class);
        // Only the nickname slot carries a value; every other profile field is passed as null.
        Call<CommonResponse> commonResponseCall = userService.EditUserInfo(userId, age, nickName, job, affection, height, weight, star, motto, skill);
        // Passed to the base activity's `retrofitList`, which is declared outside this class.
        retrofitList.add(commonResponseCall);
        commonResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse = response.body();
                // When the body is null, for example after an HTTP error status, no toast is shown
                // and the screen stays open.
                if (commonResponse!=null){
                    if (commonResponse.code.equals(Constants.CODE)){
                        ToastUtils.toast(NickNameActivity.this,"修改成功");
                        finish();
                    }else {
                        ToastUtils.toast(NickNameActivity.this,"修改失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                ToastUtils.toast(NickNameActivity.this,"网络异常");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool;
        // Consumes the back key by returning true, so the activity only closes through the
        // dialog's confirm button. Any other key goes to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (cancelDialog == null) {
                cancelDialog = new CancelDialog(this, R.style.loading_dialog, "确定放弃此次编辑？");
                cancelDialog.setBtnConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.dismiss();
                        finish();
                    }
                });
            }
            cancelDialog.show();
            bool = true;
        }else{
            bool = super.onKeyDown(keyCode, event);
        }
        return bool;
    }
}
