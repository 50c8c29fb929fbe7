package com.rennovia.dailyflash.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class FilterUtils {
    /**
     * Limits an EditText to 16 width units: characters below 128 count 1 and all others count 2.
     * For example, "ab中" counts 4.
     */
    public static InputFilter filterEdit() {
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int dindex = 0;
                int count = 0;
                while (count <= 16 && dindex < dest.length()) {
                    char c = dest.charAt(dindex++);
                    if (dindex > dstart && dindex <= dend) {
                        // Selected text, which source replaces, does not count.
                    } else if (c < 128) {
                        count = count + 1;
                    } else {
                        count = count + 2;
                    }
                }
                // The existing text is measured first and counting stops once the total passes 16.
                if (count > 16) {
                    return dest.subSequence(0, dindex - 1);
                }
                int sindex = 0;
                while (count <= 16 && sindex < source.length()) {
                    char c = source.charAt(sindex++);
                    if (c < 128) {
                        count = count + 1;
                    } else {
                        count = count + 2;
                    }
                }
                // The character that pushed the total past 16 is dropped. Example: "abcdefghijklmno"
                // (15) plus "中" gives 17, so nothing is inserted.
                if (count > 16) {
                    sindex--;
                }
                return source.subSequence(0, sindex);
            }
        };
        return filter;
    }

}
