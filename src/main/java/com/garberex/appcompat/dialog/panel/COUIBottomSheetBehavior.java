package com.garberex.appcompat.dialog.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet behavior of the panels: reports each state to the panel's PanelStateListener and
 * remembers whether the sheet is moving because the user dragged it.
 */
public class COUIBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    private PanelStateListener stateListener;
    private boolean draggedByUser;

    public COUIBottomSheetBehavior() {
        super();
        init();
    }

    public COUIBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addBottomSheetCallback(new BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == STATE_DRAGGING) {
                    draggedByUser = true;
                } else if (newState != STATE_SETTLING) {
                    draggedByUser = false;
                }
                if (stateListener != null) {
                    stateListener.onStateChanged(newState);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    /**
     * Sets the listener told each new state; null removes it.
     */
    public void setPanelStateListener(PanelStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * True while the sheet moves after the user dragged it, until it comes to rest.
     */
    public boolean isDraggedByUser() {
        return draggedByUser;
    }
}
