package com.calvofen.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;

import com.garberex.appcompat.widget.COUISwitch;

/**
 * Switch of the support library. In the loading style a tap first shows a loading state
 * (startLoading) that ends with resetLoading; listeners are told both changes.
 */
public class ColorSwitch extends COUISwitch {
    /**
     * Told when the switch starts or stops loading.
     */
    public interface OnLoadingStateChangedListener {
        void onLoadingStateChanged(boolean loading);
    }

    private boolean loadingStyle;
    private boolean loading;
    private boolean tactileFeedbackEnabled;
    private OnLoadingStateChangedListener loadingListener;

    public ColorSwitch(Context context) {
        super(context);
    }

    public ColorSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the current checked state at once, without the thumb animation.
     */
    public void refreshState() {
        jumpDrawablesToCurrentState();
    }

    public void setLoadingStyle(boolean loadingStyle) {
        this.loadingStyle = loadingStyle;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedbackEnabled = enabled;
    }

    public void setOnLoadingStateChangedListener(OnLoadingStateChangedListener listener) {
        this.loadingListener = listener;
    }

    /**
     * In the loading style, disables the switch until resetLoading.
     */
    public void startLoading() {
        if (!loadingStyle || loading) {
            return;
        }
        loading = true;
        setEnabled(false);
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (loadingListener != null) {
            loadingListener.onLoadingStateChanged(true);
        }
    }

    public void resetLoading() {
        if (!loading) {
            return;
        }
        loading = false;
        setEnabled(true);
        if (loadingListener != null) {
            loadingListener.onLoadingStateChanged(false);
        }
    }
}
