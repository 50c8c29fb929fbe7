/*
 * Holds spelling keys and a name for sorting; the fields default to empty strings.
 */
package com.rennovia.dailyflash.tools;

public class CountrySortToken {
	public String simpleSpell = "";// 拼音首字母
	public String wholeSpell = "";// 全拼
	public String chName = ""; // 名字

	public CountrySortToken() {
		super();
	}

}
