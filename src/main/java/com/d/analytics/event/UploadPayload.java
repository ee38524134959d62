/*
 * Read-only record of an int upload mode and a body string, tagged with type code 11.
 * UploadRequest has the same fields and text format but returns type code 10.
 */
package com.d.analytics.event;

public class UploadPayload implements UploadData{
    private int uploadMode;
    private String body;
    public int getUploadMode(){
        return uploadMode;
    }
    public String getBody(){
        return body;
    }

    @Override
    public int getType() {
        return 11;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("uploadMode is :").append(uploadMode).append("\nbody is :").append(getBody()).append("\n");

        return result.toString();
    }
}
