/*
 * Read-only record carrying one boolean flag, tagged with type code 12.
 */
package com.d.analytics.event;

public class FlagData implements UploadData{
    private boolean flag;
    public boolean isFlag(){
        return flag;
    }

    @Override
    public int getType() {
        return 12;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Two newline-ended lines, e.g. "type is :12" then "flag is :false".
        result.append("type is :").append(getType()).append("\nflag is :").append(isFlag()).append("\n");
        return result.toString();
    }
}
