/*
 * Checks and requests the runtime permissions listed in a static map for a feedback activity, then
 * reports success through a callback. requestMissingPermissions asks the system for any ungranted
 * entries under request code 1001, or calls the callback at once when none are missing. The
 * activity must pass the system's answer on to onRequestPermissionsResult. There the callback
 * fires if every mapped permission was granted, a dialog offers the app settings page if some were
 * refused permanently, and otherwise the activity finishes.
 */
package com.customer.feedback.sdk.util;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.customer.feedback.sdk.R;
import com.customer.feedback.sdk.activity.FeedbackActivity;
import com.customer.feedback.sdk.widget.FeedbackDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 权限相关方法
 */
public class PermissionUtils {
    private static final String TAG = "PermissionUtils";
    private FeedbackActivity activity;
    /**
     * Maps each managed permission to the string resource that names it in the guide dialog. Its
     * keys are the only permissions ever checked or requested.
     */
    private static final HashMap<String, Integer> permissionMessages = new HashMap<>();
    private PermissionCallback callback;

    static {
        // Read-external-storage is added only on SDK levels above 29. Below that the map stays
        // empty, so requestMissingPermissions goes straight to the callback.
        if (Build.VERSION.SDK_INT > 29) {
            permissionMessages.put(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.color_runtime_read_external_storage);
        }
    }

    public PermissionUtils(FeedbackActivity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    private void openAppDetailsSettings() {
        Intent intentAppDetails = new Intent();
        intentAppDetails.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intentAppDetails.setData(Uri.parse("package:" + activity.getPackageName()));
        try {
            // Uses request code 1002, which is kept separate from the 1001 used for the permission
            // request.
            activity.startActivityForResult(intentAppDetails, 1002);
        } catch (Exception e) {
            LogUtil.e(TAG, " intentAppDetails " + e.getMessage());
            // If the settings page cannot be opened, the screen is closed rather than left without
            // the permission.
            activity.finish();
        }
    }

    /**
     * 当检测到没有权限时，弹出提示框，提示用户去setting里面去开启权限，如果点击取消，关闭界面
     */
    private void showGuideSettingsDialog(ArrayList<String> permissions) {
        LogUtil.d(TAG, "showGuideSettingsDialog");
        StringBuilder stringBuilder = new StringBuilder();
        String connector = activity.getString(R.string.caesura_sign);
        int size = permissions.size();
        // Joins the mapped names of the given permissions, putting the connector after each entry
        // except the one at the last index. Permissions with no entry in the map are skipped.
        for (int i = 0; i < size; i++) {
            if (null != permissionMessages.get(permissions.get(i))) {
                stringBuilder.append(activity.getString(permissionMessages.get(permissions.get(i))));
                if (i != size - 1) {
                    stringBuilder.append(connector);
                }

            }
        }
        // An existing dialog under this tag is reused, and a new one is built only when none is
        // found. show2 runs in both cases.
        FeedbackDialogFragment dialog = (FeedbackDialogFragment) activity.getFragmentManager().
                findFragmentByTag("guideSettingDIALOG");
        if (dialog == null) {
            String appName = AppNameUtils.getAppName(activity.getApplicationContext());
            FeedbackDialogFragment.Builder builder = new FeedbackDialogFragment.Builder(activity);
            builder.setTitle(activity.getString(R.string.color_runtime_warning_dialog_title, appName))
                    .setMessage(activity.getString(R.string.color_runtime_warning_dialog_disc,
                            activity.getString(R.string.feedback_app_name), stringBuilder.toString()))
                    .setPositiveRes(R.string.color_runtime_warning_dialog_ok)
                    .setNegativeRes(R.string.color_runtime_warning_dialog_cancel)
                    .setPositiveListener(new FeedbackDialogFragment.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick() {
                            openAppDetailsSettings();
                        }
                    }).setNegativeListener(new FeedbackDialogFragment.OnNegativeClickListener() {
                @Override
                public void onNegativeClick() {
                    activity.finish();
                }
            });
            dialog = builder.create();
        }
        dialog.show2(activity, "guideSettingDIALOG");
    }


    public void requestMissingPermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        Set<String> keySet = permissionMessages.keySet();
        for (String permission : keySet) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
        }
        if (!permissions.isEmpty()) {
            // The system answers later, so nothing more happens until the activity forwards the
            // result to onRequestPermissionsResult.
            activity.requestPermissions(permissions.toArray(new String[permissions.size()]),
                    1001);
        } else {
            if (null != callback) {
                callback.onPermissionsGranted();
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Runtime permissions start at Marshmallow, so older levels return without calling the
        // callback or finishing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        ArrayList<String> showGuidePermissions = new ArrayList<>();
        if (1001 == requestCode) {
            boolean allow = true;
            int length = grantResults.length;
            for (int i = 0; i < length; i++) {
                if (PackageManager.PERMISSION_GRANTED != grantResults[i]) {
                    // A refusal counts only when the permission is a key of the map. Refusals of
                    // any other permission are ignored.
                    if (permissionMessages.containsKey(permissions[i])) {
                        allow = false;
                        // When no rationale is available, the user has opted out of further
                        // prompts, and only the settings page can grant the permission. For
                        // example, a permanent refusal of read-external-storage leads to the guide
                        // dialog, while a first refusal leads to finishing.
                        if (!activity.shouldShowRequestPermissionRationale(permissions[i])) {
                            showGuidePermissions.add(permissions[i]);
                        }
                    }
                }
            }
            if (allow) {
                if (null != callback) {
                    callback.onPermissionsGranted();
                }
            } else {
                // If there were refusals but none of them was permanent, the activity finishes
                // instead of asking again.
                if (!showGuidePermissions.isEmpty()) {
                    showGuideSettingsDialog(showGuidePermissions);
                } else {
                    activity.finish();
                }
            }
        }
    }

    public interface PermissionCallback {
        void onPermissionsGranted();
    }
}
