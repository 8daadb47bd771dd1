/*
 * Returns the current year and month as "yyyy-MM" text in the China locale, using a fresh
 * formatter per call.
 */
package com.vallaro.qymeeting.weight.wheelview;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 当前年月，如 2020-05
     */
    public static String currentMonth() {
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
    }
}
