/*
 * Checked exception that stores an integer code next to its message.
 */
package com.oplus.uxsupportlib.uxnetwork.download;

public final class DownloadException extends Exception{

    private final int code;

    public DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }
}
