/*
 * Sends a request to a given URL with a JSON content type and extra headers from HeaderInfoHelper,
 * then returns the body that StreamReader reads. Connect and read each time out after 30 seconds.
 */
package com.customer.feedback.sdk.network;

import android.content.Context;

import com.customer.feedback.sdk.util.HeaderInfoHelper;
import com.customer.feedback.sdk.util.LogUtil;

import java.net.URL;
import java.util.Map;

import java.net.HttpURLConnection;

public class HttpClient {
    Context mContext;
    private static final String TAG = HttpClient.class.getName();
    private int connectTimeout = 30000;    //30s
    private int readTimeout = 30000;    //30s

    public HttpClient(Context context) {
        // Only the application context is kept, and it is what HeaderInfoHelper receives on every
        // request.
        mContext = context.getApplicationContext();
    }

    /**
     * Returns the response body, or null on any failure, including timeouts or an error
     * status.
     */
    public String sendRequest(String url) {
        String httpResponse = null;
        // Despite the name, this is a plain HttpURLConnection; whether it uses http or https
        // depends on the scheme of the URL.
        HttpURLConnection httpsURLConnection = null;
        try {
            URL httpRequestURL = new URL(url);
            httpsURLConnection = (HttpURLConnection) httpRequestURL.openConnection();
            httpsURLConnection.setConnectTimeout(connectTimeout);
            httpsURLConnection.setReadTimeout(readTimeout);

            // setDoOutput(true) makes HttpURLConnection send a POST even though no body is
            // written.
            httpsURLConnection.setDoOutput(true);
            httpsURLConnection.addRequestProperty("Content-type", "application/json");
            Map<String, String> headerMap = HeaderInfoHelper.getHeader(mContext, true);
            // A null header map adds no extra headers, and the request still goes out.
            if (headerMap != null) {
                for (String key : headerMap.keySet()) {
                    httpsURLConnection.addRequestProperty(key, headerMap.get(key));
                }
            }
            httpsURLConnection.connect();
            httpResponse = StreamReader.readStream(httpsURLConnection.getInputStream());

        } catch (Exception e) {
            // Every exception lands here, including a malformed URL, so httpResponse stays null.
            LogUtil.e(TAG, "SendAndWaitResponse IOException:" + e);
        } finally {
            if (httpsURLConnection != null) {
                // Runs on both the success and the failure path, after the body has been read or
                // the request has failed.
                httpsURLConnection.disconnect();
            }
        }
        return httpResponse;
    }
}
