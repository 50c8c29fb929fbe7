/*
 * Value object holding a single isCollect string, set only through its constructor.
 */
package com.rennovia.dailyflash.request;

public class Cartoon {

	public String isCollect;// 1收藏

	public Cartoon(String isCollect) {
		this.isCollect = isCollect;
	}
}
