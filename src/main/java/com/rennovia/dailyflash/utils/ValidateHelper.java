package com.rennovia.dailyflash.utils;

import java.util.regex.Pattern;

public class ValidateHelper {

    /**
     * Mainland China mobile number: 11 digits, "1" followed by 3 to 9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNum(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
