/*
 * Opens privacy, about and terms pages from the application context. jumpToPrivacyPage tries an
 * external statement page by one action, then by a second action, and finally falls back to the
 * in-app SettingAboutContentActivity. openAboutPage and openTermsPage start that activity
 * directly. The three routes into the activity differ by the intent_type extra: 0, 1 or 2.
 */
package com.coloros.relax.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.coloros.basic.utils.RelaxLogger;
import com.coloros.relax.BaseApplication;
import com.coloros.relax.data.SettingsStore;
import com.coloros.relax.ui.SettingAboutContentActivity;

/**
 * 跳转隐私页面的类
 */
public final class PrivacyPageJumper {

    public static final PrivacyPageJumper INSTANCE = new PrivacyPageJumper();

    /**
     * Read at class load, so BaseApplication must already hold its context.
     */
    private static Context appContext = BaseApplication.getAppContext();

    private PrivacyPageJumper() {
    }

    /**
     * 跳转隐私页面
     */
    public static void jumpToPrivacyPage() {
        Intent intent = new Intent("com.coloros.bootreg.activity.statementpage");
        intent.putExtra("statement_intent_flag", 2);
        // Needed because the start goes through the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.coloros.bootreg");
        try {
            appContext.startActivity(intent);
        } catch (Exception e1) {
            RelaxLogger.error(RelaxLogger.instance, "JumpIntentUtil", "jump to acme privacy page error : " + e1, null, 4, null);
            try {
                intent = new Intent("com.oplus.bootreg.activity.statementpage");
                intent.putExtra("statement_intent_flag", 2);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.coloros.bootreg");
                appContext.startActivity(intent);
            } catch (Exception e2) {
                RelaxLogger.error(RelaxLogger.instance, "JumpIntentUtil", "jump to globex privacy page error : " + e2, null, 4, null);
                RelaxLogger.debug(RelaxLogger.instance, "JumpIntentUtil", "the current device use Built-in privacy policy", null, 4, null);
                intent = new Intent(appContext, SettingAboutContentActivity.class);
                intent.putExtra("intent_type", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This last start is not caught, so a failure here propagates to the caller.
                appContext.startActivity(intent);
            }
        }
    }

    /**
     * 打开关于页面
     *
     * @param activity Activity
     */
    public static void openAboutPage(Activity activity) {
        // True when either setting is on.
        boolean allowUseNetwork = SettingsStore.instance.isAllowUseNetwork() || SettingsStore.instance.isAgreeStatement();
        Intent intent = new Intent(activity, SettingAboutContentActivity.class);
        intent.putExtra("intent_type", 1);
        intent.putExtra("allow_use_network", allowUseNetwork);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity argument only names the component; the start uses the application context,
        // hence the new-task flag.
        appContext.startActivity(intent);
    }

    /**
     * 打开法律信息页面
     *
     * @param activity Activity
     */
    public static void openTermsPage(Activity activity) {
        Intent intent = new Intent(activity, SettingAboutContentActivity.class);
        intent.putExtra("intent_type", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

}
