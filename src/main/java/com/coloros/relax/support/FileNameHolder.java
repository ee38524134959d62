/*
 * Keeps one file name in a static field shared process-wide. It is null until setFileName is
 * called, and each call replaces the previous value.
 */
package com.coloros.relax.support;

public final class FileNameHolder {

    public static final FileNameHolder INSTANCE = new FileNameHolder();

    private static String fileName;

    private FileNameHolder() {
    }

    public static String getFileName(){
        return fileName;
    }

    public static void setFileName(String fileName) {
        FileNameHolder.fileName = fileName;
    }

}
