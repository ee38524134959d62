/*
 * Shows a bottom sheet and ties the shared loading flag to the sheet's view lifetime. The view
 * model is looked up lazily from the host activity's store with the activity's default factory, so
 * the flag it sets is the one the activity and its other fragments see. onViewCreated sets the
 * flag to true; onDestroyView sets it to false and then clears the cached-view map.
 */
package com.coloros.relax.ui.listen;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentViewModelLazyKt;

import com.coloros.relax.viewmodel.RelaxViewModel;
import com.garberex.appcompat.dialog.panel.COUIBottomSheetDialogFragment;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * Bottom sheet for the listen screen. It raises the shared loading flag while its view exists and
 * lowers it in onDestroyView().
 */
public final class ListenBottomSheetDialogFragment extends COUIBottomSheetDialogFragment {
    static final KProperty[] $$delegatedProperties = {
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ListenBottomSheetDialogFragment.class), "mActivityViewModel", "getMActivityViewModel()Lcom/coloros/relax/viewmodel/MainActivityViewModel;"))
    };
    private HashMap mCachedViews;
    /**
     * Resolved on the first getValue. Both suppliers call requireActivity, so that first access
     * must happen while the fragment is attached.
     */
    private final Lazy mActivityViewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(RelaxViewModel.class), (Function0) new ViewModelStoreSupplier(this), (Function0) new ViewModelFactorySupplier(this));

    private final RelaxViewModel getActivityViewModel() {
        Lazy lazy = this.mActivityViewModelLazy;
        KProperty kProperty = $$delegatedProperties[0];
        return (RelaxViewModel) lazy.getValue();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // First use of the lazy view model happens here, once the view exists.
        getActivityViewModel().getLoading().setValue(true);
    }

    public void setupPanels() {
        HashMap hashMap = this.mCachedViews;
        if (hashMap != null) {
            // Skipped when the map was never created; otherwise it is emptied, not replaced.
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the true set in onViewCreated; the lazy model is already resolved by this
        // point.
        getActivityViewModel().getLoading().setValue(false);
        setupPanels();
    }
}
