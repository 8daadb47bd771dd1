/*
 * Inserts a meeting as an event in the device calendar through the CalendarContract content
 * provider.
 */
package com.vallaro.qymeeting.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * 把会议写入手机日历
 */
public class CalendarSaveUtils {

    /**
     * 写入第一个日历账户；没有账户或没有权限时不做任何事
     */
    public static void addCalendarEvent(Context context, String title, String description, long startMillis, long endMillis) {
        try {
            // -1 marks that no calendar was found. Provider row ids are not negative, so the check
            // below is enough.
            long calendarId = -1;
            Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID}, null, null, null);
            if (cursor != null) {
                // Takes whichever calendar row the provider returns first, since the query gives
                // no sort order.
                if (cursor.moveToFirst()) {
                    calendarId = cursor.getLong(0);
                }
                cursor.close();
            }
            if (calendarId < 0) {
                return;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, startMillis);
            event.put(CalendarContract.Events.DTEND, endMillis);
            // The provider requires an event time zone on insert, so the device default is
            // supplied. DTSTART and DTEND stay absolute epoch milliseconds.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // The Uri of the new event is discarded. Any failure, including a SecurityException
            // when calendar permission is missing, ends in the catch below.
            context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
