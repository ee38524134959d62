/*
 * Read-only record holding a login time as a string, tagged with type code 1. Its toString prints
 * that value as one newline-ended line.
 */
package com.d.analytics.event;

public class LoginTime implements UploadData{
    private String loginTime;
    public String getLoginTime(){
        return loginTime;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("loginTime is :").append(getLoginTime()).append("\n");

        return result.toString();
    }
}
