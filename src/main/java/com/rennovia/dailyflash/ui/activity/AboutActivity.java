/*
 * Shows the About screen: a header with a back icon, a user-agreement row that opens
 * WebViewActivity, and a version row that only shows a Snackbar. onCreate inflates the layout
 * before initData, since initData finds every view by id. onListener runs afterwards because it
 * needs left_iv already assigned. The two rows receive their click listener inside
 * initLinearViews, and all clicks meet in onClick, switched by view id.
 */
package com.rennovia.dailyflash.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.github.obsessive.library.utils.DensityUtils;
import com.rennovia.dailyflash.R;
import com.rennovia.dailyflash.ui.base.BaseActivity;
import com.rennovia.dailyflash.utils.SkipActivity;
import com.rennovia.dailyflash.widgets.LinearView;

/**
 * 关于我们
 */

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView left_iv;
    private TextView tv_title;
    private String version = "";
    @BindView(R.id.linear_one)
    LinearView linearOne;
    @BindView(R.id.linear_two)
    LinearView linearTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initData();
        onListener();
    }

    @Override
    public void initData() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_iv = (ImageView) findViewById(R.id.left_iv);
        tv_title.setText("关于我们");
        tv_title.setVisibility(View.VISIBLE);
        left_iv.setImageResource(R.mipmap.back);
        left_iv.setVisibility(View.VISIBLE);
        // The rows are assigned here, before initLinearViews styles them.
        linearOne = (LinearView) findViewById(R.id.linear_one);
        linearTwo = (LinearView) findViewById(R.id.linear_two);
        // Called for its side effect of filling version; the returned code is discarded here.
        getVersionCode();
        initLinearViews();
    }

    @Override
    protected void onListener() {
        left_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The rows and the back icon share this handler; an unmatched id does nothing.
        switch (view.getId()) {
            case R.id.linear_one:
                SkipActivity.invokeActivity(this, WebViewActivity.class, "", "", 0);
                break;
            case R.id.linear_two:
                Snackbar.make(linearTwo, "当前已是最新版本!", Snackbar.LENGTH_SHORT).show();
                break;
            case R.id.left_iv:
                this.finish();
                break;
        }
    }

    /**
     * 获取版本名和版本号
     */
    public int getVersionCode() {
        // Stays 0, and version stays empty, when the package lookup throws NameNotFoundException.
        int versionCode = 0;
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            // A versionName of "1.2" yields "V1.2".
            version = "V" + pi.versionName;
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void initLinearViews() {
        linearOne.showImg(false, true);
        linearOne.getTextView(true).setText("用户协议");
        linearOne.setRightImgSize(35);
        linearOne.showLine(false, false);
        // Each 5 dp is converted to pixels for the current screen density before being applied as
        // padding.
        linearOne.setPadding(DensityUtils.dip2px(this, 5),DensityUtils.dip2px(this, 5),
                DensityUtils.dip2px(this, 5),DensityUtils.dip2px(this, 5));
        linearOne.getTextView(true).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        linearOne.setOnClickListener(this);

        linearTwo.showImg(false, false);
        linearTwo.getTextView(true).setText("版本更新");
        linearTwo.getTextView(false).setText("当前为最新版本");
        linearTwo.setRightImgSize(35);
        linearTwo.showLine(false, false);
        // Same as the first row except for a 10 dp right padding.
        linearTwo.setPadding(DensityUtils.dip2px(this, 5),DensityUtils.dip2px(this, 5),
                DensityUtils.dip2px(this, 10),DensityUtils.dip2px(this, 5));
        linearTwo.getTextView(true).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        linearTwo.setOnClickListener(this);
        linearTwo.setBackgroundResource(R.drawable.press_back_);
    }
}
