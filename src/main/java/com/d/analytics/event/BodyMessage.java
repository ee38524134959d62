/*
 * Read-only record holding a header and a body string, tagged with type code 4.
 */
package com.d.analytics.event;

public class BodyMessage implements UploadData{
    private String header;
    private String body;

    public String getHeader(){
        return header;
    }
    public String getBody(){
        return body;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public String toString() {
        // Only the type code and the body are printed, so the header never appears in this text.
        StringBuilder result = new StringBuilder();
        result.append("type is :").append(getType()).append("\nbody is :").append(getBody()).append("\n");

        return result.toString();
    }
}
