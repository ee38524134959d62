/*
 * Read-only record of an exception string seen count times, with a long time value, tagged with
 * type code 5.
 */
package com.d.analytics.event;

public class ExceptionData implements UploadData{
    private long time;
    private String exception;
    private int count;
    public long getTime(){
        return time;
    }
    public String getException(){
        return exception;
    }
    @Override
    public int getType() {
        return 5;
    }

    public int getCount(){
        return count;
    }
    
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Prints exception, count, then time, each on its own newline-ended line. The time is the
        // raw long, not a formatted date.
        result.append("exception is :").append(getException()).append("\ncount is :").append(getCount()).append("\ntime is :").append(getTime()).append("\n");

        return result.toString();
    }
}
