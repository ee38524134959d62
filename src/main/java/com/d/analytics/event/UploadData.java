/*
 * Common interface for uploadable records. Every implementing class in this package returns a
 * different getType code.
 */
package com.d.analytics.event;

public interface UploadData {
    public int getType();
}
