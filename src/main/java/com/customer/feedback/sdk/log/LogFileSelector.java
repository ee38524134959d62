/*
 * Passes a time and size to the LogManager singleton to get a log file path.
 */
package com.customer.feedback.sdk.log;

public class LogFileSelector {
    public static String getLogFilePath(long currentTimeMillis,long filSize){
        return LogManager.getInstance().getLogFilePath(currentTimeMillis,filSize);
    }
}
