/*
 * Sends a JSON POST to the feedback server with the headers from HeaderInfoHelper.getHeader,
 * including the user id, and reads the whole response into memory. A status outside 2xx or any
 * exception is logged through LogUtil and becomes a null result, so callers must check for null.
 */
package com.customer.feedback.sdk.network;

import android.content.Context;

import com.customer.feedback.sdk.util.HeaderInfoHelper;
import com.customer.feedback.sdk.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class RequestSender {
    private static final String TAG = "RequestSender";
    private static final int TIMEOUT = 30000;

    /**
     * Posts a JSON body with the feedback headers. Returns the response body, or null when the
     * request fails or the server answers with an error status.
     */
    public static byte[] post(Context context, String url, String json) {
        // Declared outside the try so the finally block can disconnect it even when a later step
        // throws.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-type", "application/json");
            // Passing true adds the openId header when FeedbackHelper has an id set. These headers
            // are added after Content-type.
            Map<String, String> headerMap = HeaderInfoHelper.getHeader(context, true);
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = connection.getResponseCode();
            // Integer division keeps only the hundreds digit: 200 and 204 give 2 and go on, while
            // 304 gives 3 and 500 gives 5, which return null without reading the body.
            if (code / 100 != 2) {
                LogUtil.e(TAG, "post " + url + " failed: " + code);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream. Each pass copies only the n bytes just read, so a
            // last chunk of 100 bytes adds 100 bytes and not the 3996 stale ones after them.
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toByteArray();
        } catch (Exception e) {
            LogUtil.e(TAG, "post exception: " + e);
            return null;
        } finally {
            // Runs on every path, including the early null returns, to release the connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
