/*
 * Sends each error report to Logger at error level under the ErrorLogger tag.
 */
package com.melvenix.android.util;

import com.galvonex.logsdk.Logger;

/**
 * Records error reports.
 */
public class ErrorLogger {

    public static void log(String report) {
        Logger.e("ErrorLogger", report);
    }
}
