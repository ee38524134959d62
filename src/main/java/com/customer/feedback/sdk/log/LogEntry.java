/*
 * Holds one record of the feedback log and formats it as a single text line: a millisecond
 * timestamp in the device's time zone, a one-letter level, the tag and the message. For example, a
 * Log.DEBUG entry with tag "FeedbackActivity" and message "open x" prints as "<stamp>
 * D/FeedbackActivity: open x".
 */
package com.customer.feedback.sdk.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One line of the feedback log.
 */
public class LogEntry {
    private final long time;
    private final int level;
    private final String tag;
    private final String message;

    public LogEntry(long time, int level, String tag, String message) {
        this.time = time;
        this.level = level;
        this.tag = tag;
        this.message = message;
    }

    @Override
    public String toString() {
        // A new formatter is made on each call, and Locale.US keeps the digits ASCII whatever the
        // device locale is.
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
        return stamp + " " + levelName() + "/" + tag + ": " + message;
    }

    private String levelName() {
        switch (level) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            // Log.ERROR, Log.ASSERT and any unknown level all print as "E".
            default:
                return "E";
        }
    }
}
