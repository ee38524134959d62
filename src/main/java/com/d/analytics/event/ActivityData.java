/*
 * Read-only record of an activity, holding a time string, a long duration and an activities
 * string, tagged with type code 3.
 */
package com.d.analytics.event;

public class ActivityData implements UploadData{
    private String time;
    private long duration;
    private String activities;
    public String getTime(){
        return time;
    }
    public long getDuration(){
        return duration;
    }

    @Override
    public int getType() {
        return 3;
    }

    public String getActivities(){
        return activities;
    }

    @Override
    public String toString() {
        // Each field gets its own newline-ended line, in the order time, duration, activities. A
        // null string field prints as "null".
        StringBuilder result = new StringBuilder();
        result.append("time is :").append(getTime()).append("\nduration is :").append(getDuration()).append("\nactivities is :").append(getActivities()).append("\n");

        return result.toString();
    }
}
