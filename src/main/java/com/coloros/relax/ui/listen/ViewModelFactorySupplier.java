/*
 * Supplies the host activity's default ViewModelProvider.Factory as a no-argument function for the
 * lazy view model in ListenBottomSheetDialogFragment. Used together with ViewModelStoreSupplier,
 * it scopes that model to the activity.
 */
package com.coloros.relax.ui.listen;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewModelFactorySupplier extends Lambda implements Function0 {
    final Fragment fragment;

    public ViewModelFactorySupplier(Fragment fragment) {
        // Arity 0, matching Function0's no-argument invoke.
        super(0);
        this.fragment = fragment;
    }

    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // requireActivity throws IllegalStateException when the fragment is not attached, so
        // invoke must only run while it is attached.
        FragmentActivity requireActivity = this.fragment.requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        ViewModelProvider.Factory defaultViewModelProviderFactory = requireActivity.getDefaultViewModelProviderFactory();
        Intrinsics.checkNotNullExpressionValue(defaultViewModelProviderFactory, "requireActivity().defaultViewModelProviderFactory");
        return defaultViewModelProviderFactory;
    }

    @Override
    public Object invoke() {
        return getDefaultViewModelProviderFactory();
    }
}
