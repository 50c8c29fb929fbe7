/*
 * Callback for requests; each method also receives an int flag, so one callback can serve several
 * requests told apart by it.
 */
package com.rennovia.dailyflash.request;

/**
 * 请求回调
 */
public interface ARequestCallback {

	public void onSuccess(int flag, Object obj);

	public void onError(int flag, String error);

	public void onFail(int flag, String msg);
}
