/*
 * Receives the broadcast sent when an upload finishes, reads its file path, task id, message and
 * result code, and passes them to EapUploadResultHandler.
 */
package com.oplus.statistics.eap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oplus.statistics.util.IntentUtil;

public class FileUploadReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("oplus.intent.action.EAP_FILE_UPLOAD_FINISH".equals(intent.getAction())) {
            String uploadFilePath = IntentUtil.getStringExtra(intent, "filePath");
            String taskId = IntentUtil.getStringExtra(intent, "taskId");
            String msg = IntentUtil.getStringExtra(intent, "msg");
            // A broadcast without a "code" extra is reported with code 0.
            int code = IntentUtil.getIntExtra(intent, "code", 0);
            // Broadcasts with a null or empty file path are ignored, so the handler only sees a
            // non-empty path.
            if (!TextUtils.isEmpty(uploadFilePath)) {
                EapUploadResultHandler.handleUploadResult(taskId, uploadFilePath, code, msg);
            }
        }
    }
}
