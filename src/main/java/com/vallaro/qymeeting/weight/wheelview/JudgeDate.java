/*
 * Tests whether text parses as a date under a given pattern in the China locale.
 */
package com.vallaro.qymeeting.weight.wheelview;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class JudgeDate {

    /**
     * 按给定格式能否解析出日期
     */
    public static boolean isDate(String date, String pattern) {
        try {
            // parse reads from the start and may ignore trailing text, and the formatter is
            // lenient, so loosely matching strings can still pass; null or unparsable text returns
            // false.
            new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
