/*
 * Zero-argument Kotlin function that returns the wrapped activity's ViewModelStore on each invoke.
 * It gives ViewModelLazy in HeadsetPlugReceiver the store in which the resolved view model lives.
 */
package com.coloros.relax.support;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda implements Function0 {

    final ComponentActivity activity;

    public ViewModelStoreProvider(ComponentActivity activity) {
        // Arity 0, matching Function0.
        super(0);
        this.activity = activity;
    }

    public ViewModelStore getViewModelStore() {
        ViewModelStore viewModelStore = activity.getViewModelStore();
        return viewModelStore;
    }

    @Override
    public Object invoke() {
        return getViewModelStore();
    }
}
