/*
 * Compresses a file with gzip into a new file whose path is the source path plus ".gz", and can
 * delete the source afterwards. The path-based and compress-and-delete methods both pass through
 * compressFile, which streams the bytes through writeGzip.
 */
package com.customer.feedback.sdk.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    public static String compressFile(File source,boolean deleteOriginalFile) throws IOException{
        String filetarget_path = null;
        filetarget_path = source.getPath() + ".gz";
        // Both streams are closed also when reading or writing fails.
        try (FileInputStream is = new FileInputStream(source);
             FileOutputStream os = new FileOutputStream(filetarget_path)) {
            writeGzip(is, os);
        }
        // This runs only if both streams closed without error, so a failed compression keeps the
        // source; the result of delete is ignored.
        if(deleteOriginalFile){
            source.delete();
        }
        return filetarget_path;
    }

    public static void writeGzip(InputStream is, OutputStream outputStream)
            throws IOException {
        // Copies the input in 5120-byte chunks; read returns -1 at end of input.
        int length = -1, size = 1024 * 5;
        GZIPOutputStream gzip_os = new GZIPOutputStream(outputStream);
        byte[] data = new byte[size];
        while ((length = is.read(data, 0, size)) != -1) {
            gzip_os.write(data, 0, length);
        }
        // Closing the gzip stream writes the gzip trailer and also closes outputStream, but the
        // input stream stays open.
        gzip_os.close();
    }

    public static String compressPath(String path,boolean deleteOriginalFile) throws IOException {
        return compressFile(new File(path),deleteOriginalFile);
    }

    public static String compressAndDelete(String path) throws IOException {
        return compressPath(path,true);
    }
}
