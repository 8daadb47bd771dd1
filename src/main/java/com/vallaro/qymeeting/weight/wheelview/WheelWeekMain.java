/*
 * Builds a date-and-time picker from three NumberPickers found in the given view.
 * initDateTimePicker must be called first: it sets the start day and fills the date wheel with one
 * labelled entry per day. getTime then adds the date wheel's index to the start day and applies
 * the hour and minute wheels. When time selection is off, those wheels are hidden and the result
 * keeps midnight.
 */
package com.vallaro.qymeeting.weight.wheelview;

import android.view.View;
import android.widget.NumberPicker;

import com.vallaro.qymeeting.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间选择：日期（带星期）、小时、分钟三个滚轮，日期从初始日起可选一年
 */
public class WheelWeekMain {

    /**
     * 366 entries, indexes 0 to 365, so the last choice is 365 days after the start day.
     */
    private static final int DAYS = 366;
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public int screenheight;
    private View view;
    private boolean hasSelectTime;
    private NumberPicker wv_date, wv_hours, wv_mins;
    private Calendar startDay;

    /**
     * @param hasSelectTime false时只选日期，隐藏时分
     */
    public WheelWeekMain(View view, boolean hasSelectTime) {
        this.view = view;
        this.hasSelectTime = hasSelectTime;
    }

    /**
     * month从0开始，与Calendar.MONTH一致
     */
    public void initDateTimePicker(int year, int month, int day, int h, int m) {
        wv_date = view.findViewById(R.id.wv_date);
        wv_hours = view.findViewById(R.id.wv_hours);
        wv_mins = view.findViewById(R.id.wv_mins);

        startDay = Calendar.getInstance();
        // clear() zeroes the time fields, so the start day is at midnight, and without the time
        // wheels getTime yields 00:00.
        startDay.clear();
        startDay.set(year, month, day);
        String[] dates = new String[DAYS];
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        Calendar c = (Calendar) startDay.clone();
        for (int i = 0; i < DAYS; i++) {
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
            // WEEKS.
            dates[i] = format.format(c.getTime()) + " " + WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
            c.add(Calendar.DATE, 1);
        }
        wv_date.setMinValue(0);
        // The range 0..DAYS-1 matches the length of the displayed-values array, as NumberPicker
        // requires.
        wv_date.setMaxValue(DAYS - 1);
        wv_date.setDisplayedValues(dates);
        wv_date.setWrapSelectorWheel(false);
        // Index 0 is the start day itself; h and m set only the wheels, not startDay.
        wv_date.setValue(0);

        wv_hours.setMinValue(0);
        wv_hours.setMaxValue(23);
        wv_hours.setValue(h);
        wv_mins.setMinValue(0);
        wv_mins.setMaxValue(59);
        wv_mins.setValue(m);
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads to two digits, so 5 is shown as "05".
                return String.format(Locale.CHINA, "%02d", value);
            }
        };
        wv_hours.setFormatter(twoDigits);
        wv_mins.setFormatter(twoDigits);

        int visibility = hasSelectTime ? View.VISIBLE : View.GONE;
        wv_hours.setVisibility(visibility);
        wv_mins.setVisibility(visibility);
    }

    /**
     * 返回 yyyy-MM-dd HH:mm 格式的时间
     */
    public String getTime() {
        Calendar c = (Calendar) startDay.clone();
        // Index 3 on the date wheel gives the start day plus three days; add rolls over months and
        // years.
        c.add(Calendar.DATE, wv_date.getValue());
        if (hasSelectTime) {
            c.set(Calendar.HOUR_OF_DAY, wv_hours.getValue());
            c.set(Calendar.MINUTE, wv_mins.getValue());
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(c.getTime());
    }
}
