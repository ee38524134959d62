/*
 * Opens one HttpURLConnection per request and applies the timeouts and headers from HttpRequest.
 * It then writes the body, reads the whole answer into memory and wraps it in an HttpResponse. The
 * finally block disconnects whether the call returns or throws.
 */
package com.oplus.cloudconfig.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends the cloud config's requests with HttpURLConnection.
 */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public HttpResponse execute(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            // Only positive Integer values are applied, so -1, 0 or a missing key keeps the
            // connection's default. The "write" entry is never read here.
            Object connect = request.getConfigs().get("connect");
            Object read = request.getConfigs().get("read");
            if (connect instanceof Integer && (Integer) connect > 0) {
                connection.setConnectTimeout((Integer) connect);
            }
            if (read instanceof Integer && (Integer) read > 0) {
                connection.setReadTimeout((Integer) read);
            }
            for (Map.Entry<String, String> entry : request.getHeader().entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            byte[] body = request.getBody();
            // A body turns the request into a POST; without one the connection keeps its default
            // method, GET.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            // From status 400 upward the body comes from the error stream, which can be null; the
            // response then carries an empty byte array. A 404 therefore returns normally instead
            // of throwing.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            return new HttpResponse(code, connection.getResponseMessage(), bytes.toByteArray());
        } finally {
            connection.disconnect();
        }
    }
}
