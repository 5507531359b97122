/*
 * Names a date's weekday from the week_names string array, using the default calendar's time zone.
 */
package com.melvenix.android.util;

import com.jdyyy.yzj.R;
import com.melvenix.android.config.MelvenixApplication;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /** The weekday's name of the date (from the app's week-name strings). */
    public static String getWeekName(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String[] names = MelvenixApplication.getContext().getResources().getStringArray(R.array.week_names);
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so the array must start with Sunday,
        // and a Monday gives index 1.
        return names[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
    }
}
