/*
 * Formats dates with SimpleDateFormat patterns in the device's default locale and time zone.
 */
package com.dornemex.eas.eclite.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    public static final String PATTERN_DATE = "yyyy-MM-dd";
    /** Time of day. */
    public static final String PATTERN_TIME = "HH:mm";

    public static String format(Date date, String pattern) {
        // A new formatter is built on every call, so calls from several threads never share one.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
