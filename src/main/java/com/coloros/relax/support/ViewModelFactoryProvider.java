/*
 * Zero-argument Kotlin function that returns the wrapped activity's default
 * ViewModelProvider.Factory each time it is invoked. HeadsetPlugReceiver passes it to
 * ViewModelLazy, which calls it while resolving the view model.
 */
package com.coloros.relax.support;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelFactoryProvider extends Lambda implements Function0 {

    final ComponentActivity activity;

    public ViewModelFactoryProvider(ComponentActivity activity) {
        // Arity 0, matching Function0.
        super(0);
        this.activity = activity;
    }

    public ViewModelProvider.Factory getViewModelFactory() {
        ViewModelProvider.Factory defaultViewModelProviderFactory = activity.getDefaultViewModelProviderFactory();
        return defaultViewModelProviderFactory;
    }

    @Override
    public Object invoke() {
        return getViewModelFactory();
    }
}
