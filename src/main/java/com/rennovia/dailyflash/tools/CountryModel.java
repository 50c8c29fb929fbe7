/*
 * Holds one country entry for a list, deriving a compact dial number once in the constructor.
 */
package com.rennovia.dailyflash.tools;

import android.graphics.drawable.Drawable;

public class CountryModel {
	public String countryName;
	public String countryNumber;
	public String simpleCountryNumber;// 去掉中划线和空格
	public String countrySortKey;
	public Drawable contactPhoto;

	public CountryModel(String countryName, String countryNumber, String countrySortKey) {
		this.countryName = countryName;
		this.countryNumber = countryNumber;
		this.countrySortKey = countrySortKey;
		// A null number leaves simpleCountryNumber null; "1-800 555" becomes "1800555".
		if (this.countryNumber != null)
			simpleCountryNumber = this.countryNumber.replaceAll("\\-|\\s", "");
	}
}
