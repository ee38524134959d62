package com.customer.feedback.sdk.parser;

import android.text.TextUtils;

import com.customer.feedback.sdk.model.BooleanResult;
import com.customer.feedback.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    private static final String TAG = "JsonParser";

    /**
     * Parses a JSON-encoded string into a BooleanResult model object. If parsing
     * fails for some reason, the resulting data object will be set to false.
     *
     * @param jsonStr - string to parse.
     * @return BooleanResult model object.
     */
    public static BooleanResult parseBoolean(String jsonStr) {
        BooleanResult result = new BooleanResult();
        if (jsonStr == null) {
            // A null string never reaches JSONObject; the result reports false instead.
            result = resetToFalse(result);
            return result;
        }
        JSONObject jobj = null;
        try {
            jobj = new JSONObject(jsonStr);
            // A missing "data" key or a non-boolean value throws JSONException and lands in the
            // catch below.
            result.data = jobj.getBoolean("data");
        } catch (JSONException e1) {
            LogUtil.e(TAG, "exceptionInfo：" + e1);
            result = resetToFalse(result);
        }
        return result;
    }

    private static BooleanResult resetToFalse(BooleanResult result) {
        result.data = false;
        return result;
    }

    /**
     * Returns the "fid" string, or "" when the input is null, empty, not JSON or lacks that key.
     */
    public static String parseFid(String data) {
        String topicID = "";
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                topicID = jsonObject.getString("fid");
            } catch (Exception e) {
                LogUtil.e(TAG, "exceptionInfo：" + e);
            }
        }
        return topicID;
    }

}
