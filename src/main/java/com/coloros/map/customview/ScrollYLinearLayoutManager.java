package com.coloros.map.customview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coloros.map.cityvoice.DimenHelper;

public final class ScrollYLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled;
    private final Context context;

    public ScrollYLinearLayoutManager(Context context, boolean scrollEnabled) {
        super(context);
        this.context = context;
        this.scrollEnabled = scrollEnabled;
    }

    public final void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    /**
     * 是否可以滑动
     */
    @Override
    public boolean canScrollVertically() {
        // This returns true only when the flag is set and the superclass also returns true, so the
        // flag can switch scrolling off but never force it on.
        return scrollEnabled && super.canScrollVertically();
    }

    /**
     * The row whose middle lies nearest to the screen's focus line, half the screen width from the
     * top, where the list's centre logo stands; NO_POSITION while no row is laid out.
     */
    public final int findCenterPosition() {
        int focus = DimenHelper.Companion.getScreenWidth(context) / 2;
        int[] location = new int[2];
        int result = RecyclerView.NO_POSITION;
        int nearest = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getLocationOnScreen(location);
            int distance = Math.abs(location[1] + child.getHeight() / 2 - focus);
            if (distance < nearest) {
                nearest = distance;
                result = getPosition(child);
            }
        }
        return result;
    }
}
