/*
 * Reads a whole text stream into one string, line by line, using the platform default charset, and
 * closes the stream afterwards.
 */
package com.customer.feedback.sdk.network;

import com.customer.feedback.sdk.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamReader {
    public static String readStream(InputStream is) {
        BufferedReader reader = null;
        reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so lines come back joined with no separator;
                // for example "a\nb" yields "ab".
                sb.append(line);
            }
        } catch (Exception e) {
            LogUtil.e("BaseHelper", "exceptionInfo：" + e);
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                LogUtil.e("BaseHelper", "exceptionInfo：" + e);
            }
        }
        // After a read error, the text read before the error is returned rather than null.
        return sb.toString();
    }
}
