/*
 * Receives screen status updates from the UI status LiveData that ScreenStatusUtil.init subscribes
 * it to, stores each one in ScreenStatusUtil and logs the stored value.
 */
package com.coloros.basic.utils;

import androidx.lifecycle.Observer;

import com.garberex.responsiveui.config.UIConfig;

final class ScreenStatusObserver<T> implements Observer {
    public static final ScreenStatusObserver instance = new ScreenStatusObserver<>();

    public final void onScreenStatusChanged(UIConfig.Status status) {
        ScreenStatusUtil.instance.setScreenStatus(status);
        RelaxLogger.debug$default(RelaxLogger.instance, "ScreenStatusUtil", "mScreenStatus: " + ScreenStatusUtil.instance.getScreenStatus(), null, 4, null);
    }

    @Override
    public void onChanged(Object obj) {
        onScreenStatusChanged((UIConfig.Status) obj);
    }
}
