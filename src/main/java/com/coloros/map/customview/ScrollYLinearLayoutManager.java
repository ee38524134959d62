package com.coloros.map.customview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class ScrollYLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled;

    public ScrollYLinearLayoutManager(Context context, boolean scrollEnabled) {
        super(context);
        this.scrollEnabled = scrollEnabled;
    }

    public final void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    /**
     * 是否可以滑动
     */
    @Override
    public boolean g() {
        // This returns true only when the flag is set and the superclass also returns true, so the
        // flag can switch scrolling off but never force it on.
        return scrollEnabled && super.g();
    }
}
