package com.garberex.responsiveui.config;

import android.content.Context;
import android.content.res.Configuration;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Stand-in for the vendor responsive-UI library's configuration holder. The screen counts as
 * unfolded when its smallest width is 600 dp or more (a foldable's inner screen), else as folded.
 */
public final class ResponsiveUIConfig {
    private static ResponsiveUIConfig defaultConfig;

    private final MutableLiveData<UIConfig.Status> uiStatus = new MutableLiveData<>();

    private ResponsiveUIConfig() {
    }

    /**
     * The shared instance; each call takes the status from the given context's configuration.
     */
    public static synchronized ResponsiveUIConfig getDefault(Context context) {
        if (defaultConfig == null) {
            defaultConfig = new ResponsiveUIConfig();
        }
        Configuration configuration = context.getResources().getConfiguration();
        UIConfig.Status status = configuration.smallestScreenWidthDp >= 600 ? UIConfig.Status.UNFOLD : UIConfig.Status.FOLD;
        if (defaultConfig.uiStatus.getValue() != status) {
            defaultConfig.uiStatus.setValue(status);
        }
        return defaultConfig;
    }

    public LiveData<UIConfig.Status> getUiStatus() {
        return uiStatus;
    }
}
