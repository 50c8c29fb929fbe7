package com.rennovia.dailyflash.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.github.obsessive.library.base.BaseAppManager;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import retrofit2.Call;

/**
 * Base of every activity. onCreate only prepares mContext, paras and retrofitList and registers
 * the activity with BaseAppManager; it sets no content and calls neither initData nor onListener,
 * which subclasses call themselves after setContentView. The @BindView fields are bound right
 * after the content view is set.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    /**
     * The Bundle that SkipActivity.invokeActivity put in the Intent's extras under "paras", or an
     * empty one. Never null.
     */
    protected Bundle paras;

    /**
     * Calls started by this screen; the ones still running are cancelled in onDestroy.
     */
    protected List<Call<?>> retrofitList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Intent intent = getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        paras = extras == null ? null : extras.getBundle("paras");
        if (paras == null) {
            paras = new Bundle();
        }
        BaseAppManager.getInstance().addActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ButterKnife.bind(this);
    }

    /**
     * 初始化数据和界面
     */
    public abstract void initData();

    /**
     * 设置监听
     */
    protected abstract void onListener();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Call<?> call : retrofitList) {
            call.cancel();
        }
        retrofitList.clear();
        BaseAppManager.getInstance().removeActivity(this);
    }
}
