/*
 * Turns a count of seconds into a clock string, and a time in milliseconds into a "yyyy-MM-dd
 * HH:mm:ss" date using one shared date formatter.
 */
package com.coloros.basic.utils;

import android.icu.text.SimpleDateFormat;

import java.text.DecimalFormat;
import java.util.Date;

public final class TimeFormatter {
    public static final TimeFormatter instance = new TimeFormatter();
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private TimeFormatter() {
    }

    /**
     * Each field is padded to two digits. From one hour up the result is hh:mm:ss, e.g. 3725 gives
     * 01:02:05 and 3600 gives 01:00:00; below an hour it is mm:ss, e.g. 125 gives 02:05.
     */
    public final String formatDuration(int totalSeconds) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        int seconds = totalSeconds % 3600;
        String str;
        int minutes = 0;

        if (totalSeconds >= 3600) {
            int hours = totalSeconds / 3600;
            if (seconds != 0) {
                // minutes stays 0 when the remainder is under 60, so 3630 gives 01:00:30.
                if (seconds >= 60) {
                    minutes = seconds / 60;
                    seconds %= 60;
                    if (seconds == 0) {
                        seconds = 0;
                    }
                }
            } else {
                seconds = 0;
            }
            str = decimalFormat.format((long) hours) + ":" + decimalFormat.format((long) minutes) + ":" + decimalFormat.format((long) seconds);
        } else {
            int wholeMinutes = totalSeconds / 60;
            int rest = totalSeconds % 60;
            if (rest == 0) {
                rest = 0;
            }
            str = decimalFormat.format((long) wholeMinutes) + ':' + decimalFormat.format((long) rest);
        }
        return str;
    }

    public final String formatDate(long millis) {
        Date date = new Date(millis);
        return dateFormat.format(date);
    }
}
