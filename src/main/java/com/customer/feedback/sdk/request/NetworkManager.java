/*
 * Sends one blocking HTTP request to a URL with a JSON content type and the SDK's common headers,
 * and returns the whole response body as a string, or null after any failure.
 */
package com.customer.feedback.sdk.request;

import android.content.Context;

import com.customer.feedback.sdk.network.StreamReader;
import com.customer.feedback.sdk.util.HeaderInfoHelper;
import com.customer.feedback.sdk.util.LogUtil;

import java.net.URL;
import java.util.Map;

import java.net.HttpURLConnection;

/**
 * 网络请求管理类
 */

public class NetworkManager {

    private static final String TAG = NetworkManager.class.getName();

    /**
     * Timeouts are in milliseconds, so 30 * 1000 gives 30 seconds for connecting and for each
     * read.
     */
    private int connectTimeout = 30 * 1000;
    private int readTimeout = 30 * 1000;
    Context mContext;

    public NetworkManager(Context context) {
        // Keeping the application context stops the manager from holding the caller's Activity.
        this.mContext = context.getApplicationContext();
    }

    public String SendAndWaitResponse(String url) {

        String response = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoOutput(true);
            // Add content type
            connection.addRequestProperty("Content-type", "application/json");

            Map<String, String> headerMap = HeaderInfoHelper.getHeader(mContext, true);

            // A null header map skips the extra headers, but the request is still sent.
            if(headerMap!=null){
                for (String key : headerMap.keySet()) {
                    connection.addRequestProperty(key, headerMap.get(key));
                }
            }

            connection.connect();

            response = StreamReader.readStream(connection.getInputStream());

        } catch (Exception exceptionInfo) {
            LogUtil.e(TAG, "SendAndWaitResponse IOException:" + exceptionInfo);

        } finally {
            // Runs after success and failure alike, so the connection is released either way.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return response;
    }


}
