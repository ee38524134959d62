/*
 * Holds a version string and its content list, and prints both as one bracketed, comma-separated
 * string.
 */
package com.coloros.relax.bean;

import java.util.List;

public class ContentListData {
    private String version;
    private List<Content> contents;

    public ContentListData(String version, List<Content> contents) {
        this.version = version;
        this.contents = contents;
    }

    public List<Content> getContents() {
        return contents;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ContentListData{");
        sb.append("version=").append(version);
        sb.append(", contents=").append("[");
        // The first content gets no separator and each later one gets ", ", giving "[a, b]". A
        // null contents list would throw here.
        boolean isFirst = true;
        for (Content content : contents) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(", ");
            }
            sb.append(content.toString());
        }
        sb.append("]}");
        return sb.toString();
    }
}
