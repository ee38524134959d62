package com.garberex.appcompat.dialog.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.transition.TransitionManager;

import com.garberex.appcompat.R;
import com.garberex.appcompat.widget.PanelContentLayout;

/**
 * Bottom sheet dialog of the UI library. The content goes into a panel with a drag handle, below
 * a title container that shows the dialog's title when one is set; the sheet moves with a
 * COUIBottomSheetBehavior.
 */
public class COUIBottomSheetDialog extends com.google.android.material.bottomsheet.BottomSheetDialog {
    private final LinearLayout sheetLayout;
    private final FrameLayout titleContainer;
    private final TextView titleView;
    private final PanelContentLayout panelLayout;

    public COUIBottomSheetDialog(Context context, int theme) {
        super(context, theme);
        sheetLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.coui_bottom_sheet_panel, null, false);
        titleContainer = sheetLayout.findViewById(R.id.title_view_container);
        titleView = sheetLayout.findViewById(R.id.panel_title);
        panelLayout = new PanelContentLayout(getContext());
        sheetLayout.addView(panelLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setContentView(View view) {
        panelLayout.setPanelContent(view);
        super.setContentView(sheetLayout);
    }

    @Override
    public void setContentView(int layoutResId) {
        setContentView(getLayoutInflater().inflate(layoutResId, null, false));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        setContentView(view);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
        titleContainer.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The panel that holds the content, below the title container.
     */
    public PanelContentLayout getPanelLayout() {
        return panelLayout;
    }

    /**
     * A panel fragment brings its own panel with a handle: the dialog's handle is then hidden.
     * With animate set, the sheet's change of height is animated.
     */
    public void setFragmentPanel(PanelContentLayout fragmentPanel, boolean animate) {
        if (animate) {
            TransitionManager.beginDelayedTransition(sheetLayout);
        }
        panelLayout.getDragView().setVisibility(fragmentPanel != null ? View.GONE : View.VISIBLE);
        if (fragmentPanel != null) {
            panelLayout.setBackground(null);
        }
    }

    /**
     * Listener for touches on the panel; null removes it.
     */
    public void setPanelTouchListener(View.OnTouchListener listener) {
        panelLayout.setOnTouchListener(listener);
    }

    /**
     * The state the sheet opens in; 0 leaves the behavior's own.
     */
    public void setInitialState(int state) {
        if (state != 0) {
            getBehavior().setState(state);
        }
    }

    public void setHideable(boolean hideable) {
        getBehavior().setHideable(hideable);
    }

    public void setSkipCollapsed(boolean skipCollapsed) {
        getBehavior().setSkipCollapsed(skipCollapsed);
    }

    public void setDraggable(boolean draggable) {
        getBehavior().setDraggable(draggable);
    }

    /**
     * Height of the collapsed sheet; 0 leaves the behavior's own.
     */
    public void setPeekHeight(int peekHeight) {
        if (peekHeight > 0) {
            getBehavior().setPeekHeight(peekHeight);
        }
    }
}
