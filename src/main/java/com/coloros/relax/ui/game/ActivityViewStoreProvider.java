/*
 * Function0 that returns the host activity's ViewModelStore, so every fragment using it shares one
 * instance of each view model type. Calling it while detached throws through requireActivity.
 */
package com.coloros.relax.ui.game;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityViewStoreProvider extends Lambda implements Function0 {
    final Fragment fragment;

    public ActivityViewStoreProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    public final ViewModelStore getStore() {
        FragmentActivity requireActivity = this.fragment.requireActivity();
        ViewModelStore viewModelStore = requireActivity.getViewModelStore();
        return viewModelStore;
    }

    @Override
    public Object invoke() {
        return getStore();
    }
}
