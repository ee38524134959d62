/*
 * Keeps the feedback SDK's process-wide settings in static fields and opens the feedback screen.
 * The static setters and getters work without an instance. getInstance must run once before
 * getAppVersion returns a real version and before the log folder is set, because the private
 * constructor does both. openFeedback only starts the screen, which reads these fields itself.
 */
package com.customer.feedback.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.customer.feedback.sdk.activity.FeedbackActivity;
import com.customer.feedback.sdk.log.LogHelper;

import java.io.File;

/**
 * Entry point of the feedback SDK: the host app sets the consent, the data country and the user id,
 * then opens the feedback screen.
 */
public class FeedbackHelper {
    /** Country whose servers keep the feedback data; picks the cloud-config area. */
    public static FbAreaCode mAreaCode = FbAreaCode.CN;
    /**
     * Stays false until the host app or the consent dialog of the feedback screen sets it; being
     * static, it lasts for the whole process.
     */
    private static boolean networkUserAgree = false;
    private static String id;
    private static String appVersion = "";
    private static FeedbackHelper instance;

    public enum FbAreaCode {
        CN, SG, VN, IN, FR
    }

    /**
     * Runs once per process, from getInstance, and always with the application context.
     */
    private FeedbackHelper(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Stored statically, so getAppVersion returns "" until the first getInstance call.
            appVersion = info.versionName;
        } catch (Exception e) {
            // Any failure to read the package info, such as a missing package, leaves the version
            // empty instead of throwing.
            appVersion = "";
        }
        // The log goes to the "feedback_log" subfolder of the app's cache directory.
        LogHelper.setPath(new File(context.getCacheDir(), "feedback_log").getPath());
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the context of any
     * later call is ignored.
     */
    public static synchronized FeedbackHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void openFeedback(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        // A context that is not an Activity has no task to start the screen in, so the intent asks
        // for a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void setNetworkUserAgree(boolean agree) {
        networkUserAgree = agree;
    }

    public static boolean isNetworkUserAgree() {
        return networkUserAgree;
    }

    public static void setDataSavedCountry(FbAreaCode areaCode) {
        mAreaCode = areaCode;
    }

    public static void setId(String userId) {
        id = userId;
    }

    public static String getId() {
        return id;
    }

    public static String getAppVersion() {
        return appVersion;
    }
}
