/*
 * Base for fragments that build their screen in a fixed order. onCreateView makes sure the
 * parameter bundle exists, asks the subclass for its view, then calls initData and onListener
 * before returning that view. Subclasses supply those three steps plus a Message handler.
 */
package com.rennovia.dailyflash.ui.base;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class BaseFragment extends Fragment {



    protected View thisView;

    /**
     * Set through setParas, possibly before the view is created; if still null at view creation it
     * is replaced by an empty bundle.
     */
    protected Bundle paras = null;

    /**
     * Public list where Retrofit calls can be kept; nothing in this class adds to it or reads it.
     */
    public List<Call<?>> retrofitList=new ArrayList<>();

    /**
     * 确保参数bundle存在后创建界面
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setBase();
        /**
         * 初始化界面
         */
        thisView = initContentView(inflater, container, savedInstanceState);


        // Runs after initContentView, so thisView is already set when initData and onListener run.
        initData();

        // 设置监听
        onListener();


        return thisView;
    }

    private void setBase() {
        //初始化参数
        if (paras == null) {
            paras = new Bundle();
        }
    }

    /**
     * 设置参数
     */
    public void setParas(Bundle paras) {
        this.paras = paras;
    }


    /**
     * 获取参数
     */
    public Bundle getParas() {
        return this.paras;
    }



    /**
     * 初始化Fragment界面
     */
    protected abstract View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void handler(Message msg);





    public abstract void initData();


    /**
     * 进行监听事件
     */
    protected abstract void onListener();


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
