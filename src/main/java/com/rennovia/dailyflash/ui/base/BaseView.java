/*
 * Contract for screens that can show and hide a loading indicator and report errors, network
 * failures and exceptions as messages.
 */
package com.rennovia.dailyflash.ui.base;

public interface BaseView {

    /**
     * 显示loading
     */
    void showLoading(String title);

    /**
     * 隐藏loading框
     */
    void hideLoading();

    /**
     * 显示错误提示
     */
    void showError(String msg);

    /**
     * 显示网络错误
     */
    void showNetError();

    /**
     * 显示异常
     */
    void showException(String msg);

    void showL();

    void hideL();
}
