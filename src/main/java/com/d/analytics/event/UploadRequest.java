/*
 * Read-only record of a body string and an int upload mode, tagged with type code 10. Its toString
 * output matches UploadPayload's, which differs only in returning type code 11.
 */
package com.d.analytics.event;

public class UploadRequest implements UploadData{
    private String body;
    private int uploadMode;
    public int getUploadMode(){
        return uploadMode;
    }
    public String getBody(){
        return body;
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("uploadMode is :").append(uploadMode).append("\nbody is :").append(getBody()).append("\n");

        return result.toString();
    }
}
