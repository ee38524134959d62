package com.oplus.statistics.eap;

import android.util.Log;

import java.io.File;

/**
 * Takes the result of a file the system uploader sent: a file that went up (code 0) is deleted,
 * a failed one stays for the next upload.
 */
public class EapUploadResultHandler {
    private static final String TAG = "EapUploadResultHandler";
    public static final int CODE_SUCCESS = 0;

    public static void handleUploadResult(String taskId, String uploadFilePath, int code, String msg) {
        Log.i(TAG, "task " + taskId + " upload of " + uploadFilePath + " finished: " + code + " " + msg);
        if (code == CODE_SUCCESS) {
            File file = new File(uploadFilePath);
            if (file.exists() && !file.delete()) {
                Log.w(TAG, "could not delete " + uploadFilePath);
            }
        }
    }
}
