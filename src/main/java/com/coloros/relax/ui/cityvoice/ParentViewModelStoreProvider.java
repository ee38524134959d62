/*
 * Lazily supplies the parent fragment's ViewModelStore as a Function0, so view models looked up
 * through it are shared with the parent and its other children. requireParentFragment throws if
 * there is no parent fragment.
 */
package com.coloros.relax.ui.cityvoice;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ParentViewModelStoreProvider extends Lambda implements Function0 {

    final Fragment fragment;

    public ParentViewModelStoreProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    public final ViewModelStore getStore() {
        Fragment parentFragment = this.fragment.requireParentFragment();
        ViewModelStore viewModelStore = parentFragment.getViewModelStore();
        return viewModelStore;
    }

    @Override
    public Object invoke() {
        return getStore();
    }
}
