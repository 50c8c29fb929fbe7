/*
 * Age-picking step: a wheel offers ages 13 to 98, and each selection is shown in tv_age and kept
 * in lastAge. Next passes the age on to UpdateSixActivity through the inherited paras bundle
 * before finishing. The back key instead returns to ChooseLoginActivity, while the on-screen back
 * icon only finishes.
 */
package com.rennovia.dailyflash.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.ui.base.BaseActivity;
import com.rennovia.dailyflash.utils.SkipActivity;
import com.rennovia.dailyflash.widgets.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 出身年月
 */

public class AgeActivity extends BaseActivity implements View.OnClickListener {

    Button next_button;
    WheelView age_wv;
    TextView tv_age;
    private ImageView left_iv;
    private List<String> ageList = new ArrayList<>();
    /**
     * Matches the wheel's first item, so tapping Next without scrolling sends "13".
     */
    private String lastAge = "13";//默认是13

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age);
        initData();
        onListener();
    }

    @Override
    public void initData() {
        age_wv = (WheelView) findViewById(R.id.age_wv);
        tv_age = (TextView) findViewById(R.id.tv_age);
        left_iv = (ImageView) findViewById(R.id.left_iv);
        left_iv.setImageResource(R.mipmap.back);
        left_iv.setVisibility(View.VISIBLE);
        next_button = (Button) findViewById(R.id.next_button);

        // The upper bound is exclusive, giving 86 entries from "13" to "98".
        for (int i = 13; i < 99; i++) {
            ageList.add("" + i);
        }
        age_wv.setOffset(2);
        age_wv.setItems(ageList);
        age_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                tv_age.setText(item);
                lastAge = item;
            }
        });
    }

    @Override
    protected void onListener() {
        next_button.setOnClickListener(this);
        left_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_button:
                // Written before the launch so the next screen receives the age under the key
                // "age".
                paras.putString("age", lastAge);
                SkipActivity.invokeActivity(this, UpdateSixActivity.class, "", paras, 0);
                this.finish();
                break;
            case R.id.left_iv:
                this.finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//捕捉返回事件按钮
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The new activity is started and this one finished, and then the event still goes
                // on to super.onKeyDown.
                SkipActivity.invokeActivity(this, ChooseLoginActivity.class, "", "", 0);
                this.finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
