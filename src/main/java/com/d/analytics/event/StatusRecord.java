/*
 * Read-only record of a message and an int code, tagged with type code 7. It keeps Object's
 * default toString.
 */
package com.d.analytics.event;

public class StatusRecord implements UploadData{
    private String message;
    private int code;
    public String getMessage(){
        return message;
    }
    public int getCode(){
        return code;
    }

    @Override
    public int getType() {
        return 7;
    }
}
