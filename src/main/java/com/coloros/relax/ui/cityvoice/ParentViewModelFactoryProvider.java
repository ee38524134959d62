/*
 * Lazily supplies the parent fragment's default ViewModel factory as a Kotlin Function0, so a
 * child fragment can create view models with its parent's factory. Use it together with
 * ParentViewModelStoreProvider. Both call requireParentFragment, which throws when the fragment
 * has no parent.
 */
package com.coloros.relax.ui.cityvoice;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ParentViewModelFactoryProvider extends Lambda implements Function0 {

    final Fragment fragment;

    public ParentViewModelFactoryProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    public final ViewModelProvider.Factory getFactory() {
        Fragment parentFragment = this.fragment.requireParentFragment();
        ViewModelProvider.Factory defaultViewModelProviderFactory =
                parentFragment.getDefaultViewModelProviderFactory();
        return defaultViewModelProviderFactory;
    }

    @Override
    public Object invoke() {
        return getFactory();
    }
}
