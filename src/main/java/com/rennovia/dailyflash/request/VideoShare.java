/*
 * Value object carrying one int isDialog value, set through its constructor.
 */
package com.rennovia.dailyflash.request;

public class VideoShare {

	public int isDialog;

	public VideoShare(int isDialog) {
		this.isDialog = isDialog;
	}
}
