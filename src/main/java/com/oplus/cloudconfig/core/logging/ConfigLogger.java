/*
 * Keeps the progress and error of one config item's download. Once the item is stored, it passes
 * the item and its path to the callback given at construction. Step and error code are kept apart,
 * so success needs both the final step and an unset error code.
 */
package com.oplus.cloudconfig.core.logging;

import android.content.Context;

import com.oplus.c.a.config.ConfigItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows the download of one config item through its steps (0 download, 1 verify, 2 unpack,
 * 3 check, 4 stored; negative on failure) and hands the stored path on.
 */
public final class ConfigLogger {
    public interface OnStored {
        void onStored(ConfigItem item, String path);
    }

    private final ConfigItem configItem;
    private final OnStored onStored;
    private int step = -1;
    private int errorCode = 0;
    private String errorMessage = "";

    public ConfigLogger(ConfigItem configItem, OnStored onStored) {
        this.configItem = configItem;
        this.onStored = onStored;
    }

    /**
     * A negative step also becomes the error code: onStep(-3) leaves step -3 and errorCode -3.
     * Step 4 calls onStored only with non-null data, which is turned into a string.
     */
    public void onStep(int step, Object data) {
        this.step = step;
        if (step < 0) {
            errorCode = step;
        } else if (step == 4 && data != null && onStored != null) {
            onStored.onStored(configItem, String.valueOf(data));
        }
    }

    /**
     * When bit 2 of mask is set, null is passed instead of the data, so step 4 is recorded without
     * calling onStored.
     */
    public static void onStep$default(ConfigLogger logger, int step, Object data, int mask, Object marker) {
        logger.onStep(step, (mask & 2) != 0 ? null : data);
    }

    /**
     * An error code already set, such as -3 from a failed step, is kept; only an unset code
     * becomes -1. The message is overwritten on each call.
     */
    public void onError(Throwable throwable) {
        if (errorCode == 0) {
            errorCode = -1;
        }
        errorMessage = String.valueOf(throwable);
    }

    public void handleError(Throwable throwable) {
        onError(throwable);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Both must hold, so reaching step 4 after onError or setErrorCode with a non-zero code still
     * reports failure.
     */
    public boolean isSuccess() {
        return step == 4 && errorCode == 0;
    }

    public Map<String, String> getEventParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("config_code", String.valueOf(configItem.getConfigCode()));
        params.put("version", String.valueOf(configItem.getVersion()));
        params.put("step", String.valueOf(step));
        params.put("error_code", String.valueOf(errorCode));
        params.put("error_message", errorMessage);
        return params;
    }
}
