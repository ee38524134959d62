package com.garberex.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garberex.appcompat.R;

/**
 * The sheet of a bottom panel: a drag handle on top of the panel's content, on the panel's
 * rounded background.
 */
public class PanelContentLayout extends LinearLayout {
    private final ImageView dragView;

    public PanelContentLayout(Context context) {
        this(context, null);
    }

    public PanelContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.coui_panel_bg);
        dragView = new ImageView(context);
        dragView.setImageResource(R.drawable.coui_panel_drag_view);
        dragView.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.coui_panel_drag_view_size));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(dragView, lp);
    }

    public ImageView getDragView() {
        return dragView;
    }

    /**
     * Puts the panel's content below the handle, replacing the content set before.
     */
    public void setPanelContent(View content) {
        if (getChildCount() > 1) {
            removeViews(1, getChildCount() - 1);
        }
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
