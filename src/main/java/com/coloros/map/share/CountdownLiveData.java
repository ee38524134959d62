/*
 * Counts down on each start() call and forwards a value to an observer only when the count reaches
 * zero; the wrapper observer then restores the count to initialCount. With the default of 2, the
 * first start() sets 1 and is dropped, and the second sets 0 and is delivered.
 */
package com.coloros.map.share;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 一个倒计时的LiveData，计数减到0时才通知观察者，随后计数恢复为initialCount。默认initialCount为2
 */
public final class CountdownLiveData extends MutableLiveData<Integer> {
    private final int initialCount;
    private int count;

    public CountdownLiveData() {
        // The mask bit of 1 selects the default, so initialCount becomes 2.
        this(0, 1, null);
    }

    public CountdownLiveData(int initialCount) {
        this.initialCount = initialCount;
        this.count = initialCount;
    }

    public CountdownLiveData(int initialCount, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 2 : initialCount);
    }

    @Override
    public void observe(LifecycleOwner owner, Observer<? super Integer> observer) {
        super.observe(owner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                // Only a value posted when the count is zero gets through. Restoring the count
                // here starts the next countdown.
                if (count == 0) {
                    count = initialCount;
                    observer.onChanged(value);
                }

            }
        });
    }

    public final void start() {
        // Stops at zero, so extra calls do nothing until an observer or reset() restores the
        // count.
        if (this.count > 0) {
            --this.count;
            super.setValue(count);
        }

    }

    public final void reset() {
        if (this.count != this.initialCount) {
            this.count = this.initialCount;
        }

    }
}
