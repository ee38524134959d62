/*
 * Function0 that, on each invoke, returns the host activity's default ViewModel factory. Used with
 * ActivityViewStoreProvider so fragments get activity-scoped view models. requireActivity throws
 * if the fragment is not attached, so invoke only while it is attached.
 */
package com.coloros.relax.ui.game;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityViewFactoryProvider extends Lambda implements Function0 {
    final Fragment fragment;

    public ActivityViewFactoryProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    public final ViewModelProvider.Factory getFactory() {
        FragmentActivity requireActivity = this.fragment.requireActivity();
        ViewModelProvider.Factory defaultViewModelProviderFactory =
                requireActivity.getDefaultViewModelProviderFactory();
        return defaultViewModelProviderFactory;
    }

    @Override
    public Object invoke() {
        return getFactory();
    }
}
