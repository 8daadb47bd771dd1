/*
 * Converts between epoch milliseconds and date text in the China locale, creating a new
 * SimpleDateFormat for each call so no formatter is shared.
 */
package com.vallaro.qymeeting.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 毫秒数按 pattern 格式化
     */
    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 解析时间选择器（WheelWeekMain.getTime）给出的 "yyyy-MM-dd HH:mm"，失败返回 0
     */
    public static long SimpleDateToMillis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            // A null or unparsable string lands here, so 0 is what callers get for bad input.
            return 0;
        }
    }
}
