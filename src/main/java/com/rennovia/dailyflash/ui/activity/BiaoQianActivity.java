/*
 * Lets the user pick profile tags and saves them. initData parses the current tags passed in paras
 * under "skill". getkey then fetches the available tags from the server under the key "skill" and
 * shows them in the flow layout, marking the parsed ones as selected; the parsing must come first
 * because the response reads selectedTags. Taps toggle a tag's selection, and the Save text sends
 * the layout's selection through EditUserInfo, closing the screen on success. Both requests show a
 * loading dialog, dismiss it in either callback, and are recorded in the inherited retrofitList.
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
import com.rennovia.dailyflash.model.ByKeyResponse;
import com.rennovia.dailyflash.model.CommonResponse;
import com.rennovia.dailyflash.ui.base.BaseActivity;
import com.rennovia.dailyflash.utils.LoadDialog;
import com.rennovia.dailyflash.utils.PreferencesUtils;
import com.rennovia.dailyflash.utils.ToastUtils;
import com.rennovia.dailyflash.view.DynamicTagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 标签
 */

public class BiaoQianActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "BiaoQianActivity";
    private ImageView left_iv;
    private TextView tv_title;
    private TextView right_tv;
    private String biaoqian;
    @BindView(R.id.dynamic_tag)
    DynamicTagFlowLayout dynamicTagFlowLayout;

    List<String> tags = new ArrayList<>();
    private boolean isSelected = false;
    List<String> selectedTags = new ArrayList<>();

    private String skill = "时尚,幽默,音乐迷,外貌";
    private String userId;
    private String newSkill;
    private int selectedNumber = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biaoqian);
        initData();
        onListener();
    }

    @Override
    public void initData() {
        biaoqian = paras.getString("skill");
        // Read from stored preferences; defaults to an empty string when nothing is saved.
        userId = (String) PreferencesUtils.get(this, "userId", "");
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_iv = (ImageView) findViewById(R.id.left_iv);
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText("保存");
        right_tv.setVisibility(View.VISIBLE);
        tv_title.setText("请选择标签");
        tv_title.setVisibility(View.VISIBLE);
        left_iv.setImageResource(R.mipmap.back);
        left_iv.setVisibility(View.VISIBLE);
        dynamicTagFlowLayout = (DynamicTagFlowLayout) findViewById(R.id.dynamic_tag);
        //动态刷新标签列表和选中的标签
        if (!"".equals(biaoqian) && biaoqian != null) {
            // Reached only for a non-null, non-empty value, so otherwise no tag is preselected.
            // With commas, as in "时尚,幽默", the value splits into two entries, and each loop pass
            // assigns the same Arrays.asList view of the array.
            if (biaoqian.contains(",")) {
                String[] split = biaoqian.split("\\,");
                for (int i = 0; i < split.length; i++) {
                    selectedTags = Arrays.asList(split);
                }
            } else {
                // A value without commas is a single tag, added to the initial ArrayList.
                selectedTags.add(biaoqian);
            }

        }
        // For example 2 for "时尚,幽默", and 0 when nothing was passed in.
        selectedNumber = selectedTags.size();

    dynamicTagFlowLayout.setOnTagItemClickListener(new DynamicTagFlowLayout.OnTagItemClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                // Selection state lives in the layout, so each tap flips it for that tag's view.
                boolean isSelected = dynamicTagFlowLayout.isSelected(tv);
                if (isSelected) {
                    dynamicTagFlowLayout.unSelected(tv);
                } else {
                    dynamicTagFlowLayout.selected(tv);
                }
            }
        });
        getkey();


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
                this.finish();
                break;
            case R.id.right_tv:
                if (dynamicTagFlowLayout.getSkill().toString().equals("") || dynamicTagFlowLayout.getSkill().toString() == null) {
                    newSkill="";
                } else {
                    // substring(1) drops the first character of the layout's skill string, so a
                    // one-character string becomes empty and reaches the prompt below.
                    newSkill=dynamicTagFlowLayout.getSkill().toString().substring(1);
                }
                if ("".equals(newSkill)) {
                    ToastUtils.toast(this, "请选择标签");
                } else {
                    // Only the skill argument carries a value; every other profile field is sent
                    // as null.
                    updataUser(null, null, null, null, null, null, null, null, newSkill);
                }
                break;
        }
    }

    private void getkey() {
        LoadDialog.show(this);
        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface api = retrofit.create(UserInterface.class);
        Call<ByKeyResponse> byKeyResponseCall = api.getByKey("skill");
        // Recorded in the inherited list alongside this screen's other requests.
        retrofitList.add(byKeyResponseCall);
        byKeyResponseCall.enqueue(new Callback<ByKeyResponse>() {
            @Override
            public void onResponse(Call<ByKeyResponse> call, Response<ByKeyResponse> response) {
                LoadDialog.dismiss(BiaoQianActivity.this);
                ByKeyResponse byKeyResponse = response.body();
                // A null body or a code other than Constants.CODE leaves the layout unchanged and
                // shows no message.
                if (byKeyResponse != null) {
                    if (byKeyResponse.code.equals(Constants.CODE)) {
                        //每一个元素逗号隔开
                        String str = byKeyResponse.bykey;
                        // The server returns one comma-separated string, so "时尚,幽默,音乐迷" becomes
                        // three tags.
                        String[] tagArr = str.split("\\,");
                        tags = Arrays.asList(tagArr);
                        dynamicTagFlowLayout.setTags(tags);
                        // Selected tags are reapplied only when initData parsed at least one.
                        if (selectedTags.size()>0){
                            dynamicTagFlowLayout.refershTags(tags,selectedTags);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ByKeyResponse> call, Throwable t) {
                LoadDialog.dismiss(BiaoQianActivity.this);
                ToastUtils.toast(BiaoQianActivity.this, "网络异常");
            }
        });

    }

    private void updataUser(String age, String nickName, String job, String affection, String height, String weight, String star, String motto, String skill) {
        LoadDialog.show(this);
        Retrofit retrofit = RetrofitUtils.retrofit();
        UserInterface api = retrofit.create(UserInterface.class);
        // userId comes from preferences and may be an empty string.
        Call<CommonResponse> commonResponseCall = api.EditUserInfo(userId, age, nickName, job, affection, height, weight, star, motto, skill);
        retrofitList.add(commonResponseCall);
        commonResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                LoadDialog.dismiss(BiaoQianActivity.this);
                CommonResponse commonResponse = response.body();
                // A null body closes the dialog without any toast. A code other than
                // Constants.CODE shows the failure toast and keeps the screen open.
                if (commonResponse != null) {
                    if (commonResponse.code.equals(Constants.CODE)) {
                        ToastUtils.toast(BiaoQianActivity.this, "修改成功");
                        BiaoQianActivity.this.finish();
                    } else {
                        ToastUtils.toast(BiaoQianActivity.this, "修改失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LoadDialog.dismiss(BiaoQianActivity.this);
                ToastUtils.toast(BiaoQianActivity.this, "网络异常");
            }
        });
    }
}
