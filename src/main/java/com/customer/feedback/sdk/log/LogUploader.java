/*
 * Uploads the current log file to the feedback server on a background thread. startUpload asks
 * LogFileSelector for a path and checks that the file is not empty. uploadFile then reads the
 * whole file, Base64-encodes it into a JSON body with its name, the caller's id and the app code,
 * and posts it through RequestSender. The local file is deleted after each upload attempt, and
 * failures are only logged.
 */
package com.customer.feedback.sdk.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.customer.feedback.sdk.config.UrlConfig;
import com.customer.feedback.sdk.network.RequestSender;
import com.customer.feedback.sdk.util.AppNameUtils;
import com.customer.feedback.sdk.util.HeaderInfoHelper;
import com.customer.feedback.sdk.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

public class LogUploader {

    private Context context;
    private final static String TAG = LogUploader.class.getName();

    public LogUploader(Context context) {
        this.context = context;
    }

    private static void logDebug(String msg){
        LogUtil.d(TAG, msg);
    }

    /**
     * Returns the raw response bytes. Returns null when the path is empty or the file is missing,
     * or when reading, building the JSON or posting throws.
     */
    public byte[] uploadFile(String filepath, String log_id) {
        if(AppNameUtils.isEmpty(filepath)){
            return null;
        }
        String url = UrlConfig.getPutObjectUrl();
        FileInputStream fs = null;
        byte[] byteResInfo;
        File file = new File(filepath);
        try {
            if (file.exists()) {
                fs = new FileInputStream(file);
                // The file is read into one buffer sized from its length, so the whole file sits
                // in memory along with its Base64 copy.
                int file_buffer_size = (int) file.length();
                byte[] gzip_buf = new byte[file_buffer_size];
                logDebug("file buffer size is " + file_buffer_size);
                fs.read(gzip_buf);
                fs.close();
                String base64_buf = Base64.encodeToString(gzip_buf,
                        Base64.NO_WRAP);
                JSONObject json = new JSONObject();
                json.put("name", file.getName());
                json.put("file", base64_buf);
                json.put("id", log_id);
                json.put("pid",HeaderInfoHelper.getAppCode(context));
                byteResInfo = RequestSender.post(context,url,
                        json.toString());
                return byteResInfo;
            }
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, "FileNotFoundException");
        } catch (IOException e) {
            LogUtil.e(TAG, "IOException");
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception");
        }
        return null;
    }

    public void startUpload(String log_id) {
        // 启动上传
        new Thread(new Runnable() {// 创建新线程
                @Override
                public void run() {
                    try{
                        // The size argument is 5 * 1024 * 1024 = 5,242,880 bytes.
                        String filepath = LogFileSelector.getLogFilePath(System.currentTimeMillis(),5 * 1024 * 1024);
                        if (TextUtils.isEmpty(filepath)) {
                            logDebug("file is not exists");
                            return;
                        }
                        File file = new File(filepath);
                        // Size is in KB, so a 2048-byte file logs as 2.0. Only an empty or missing
                        // file gives zero.
                        float size = file.length() / 1024f;
                        if (!file.exists() || size == 0) {
                            logDebug("file is not exists or file hasn't content!");
                            return;
                        }
                        logDebug("file upload size is " + size);
                        byte[] byteResInfo = uploadFile(filepath, log_id);
                        // The file is deleted as soon as uploadFile returns, even when it returned
                        // null, so a failed upload is not retried from this file.
                        file.delete();
                        if (byteResInfo == null) {
                            logDebug("buf after return  = null");
                            return;
                        } else {
                            // The response is decoded as UTF-8 only to write it to the debug log.
                            String res = new String(byteResInfo, "UTF-8");
                            logDebug("upload log return json = " + res);
                        }
                    }catch (Exception e){
                        LogUtil.e(TAG,"startUpload Exception");
                    }
                }
            }).start();
    }

}
