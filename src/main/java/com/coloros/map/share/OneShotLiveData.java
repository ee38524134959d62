/*
 * Delivers each value set with setValue only once: the dispatched flag is shared by all wrapped
 * observers, so the first observer to receive a value consumes it and later redeliveries are
 * skipped.
 */
package com.coloros.map.share;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * 每次setValue后，只向观察者分发一次结果。
 */
public final class OneShotLiveData<T> extends MutableLiveData<T> {
    private boolean dispatched;

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T it) {
                if (!dispatched) {
                    dispatched = true;
                    observer.onChanged(it);
                }

            }
        });
    }

    @Override
    public void setValue(T value) {
        // Clearing the flag before storing the value lets the new value be delivered once.
        this.dispatched = false;
        super.setValue(value);
    }
}
