package com.customer.feedback.sdk.util;

import android.content.Context;
import android.os.Build;

import com.customer.feedback.sdk.FeedbackHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Headers that tell the feedback server which app, version, device and user a request comes from.
 */
public class HeaderInfoHelper {

    /** The code the server files the app's feedback under: its package name. */
    public static String getAppCode(Context context) {
        return context.getPackageName();
    }

    /**
     * @param withUser adds the user's id (FeedbackHelper.setId) when one is set
     */
    public static Map<String, String> getHeader(Context context, boolean withUser) {
        Map<String, String> header = new HashMap<>();
        header.put("appCode", getAppCode(context));
        header.put("appVersion", FeedbackHelper.getAppVersion());
        header.put("model", String.valueOf(Build.MODEL));
        header.put("osVersion", String.valueOf(Build.VERSION.RELEASE));
        header.put("language", Locale.getDefault().toLanguageTag());
        header.put("country", FeedbackHelper.mAreaCode.toString());
        String id = FeedbackHelper.getId();
        if (withUser && id != null) {
            header.put("openId", id);
        }
        return header;
    }
}
