/*
 * Hosts the coin game view and wires its lifecycle and its clean button. The view is sized from
 * dimension resources when it is created. On each resume the game view is resumed, the clean
 * button is disabled, and the game receives a callback it uses to turn that button on or off;
 * clicking the button starts a clean. It also resets the activity-wide scroll direction to NONE
 * through the shared RelaxViewModel.
 */
package com.coloros.relax.ui.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.MutableLiveData;

import com.coloros.glviewlib.view.CoinGameView;
import com.coloros.relax.ResourceIds;
import com.coloros.relax.ui.widget.CalmButton;
import com.coloros.relax.viewmodel.RelaxViewModel;
import com.coloros.relax.viewmodel.ScrollDirection;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class CoinGameFragment extends Fragment {

    private HashMap _$_findViewCache;

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    /**
     * Id-to-view cache lookup: a miss searches the current root view, and the method returns null
     * when there is none.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CoinGameView) _$_findCachedViewById(ResourceIds.ViewIds.coinGameView)).onResume();
        CalmButton calmButton = (CalmButton) _$_findCachedViewById(ResourceIds.ViewIds.clean_bt);
        // The button starts disabled on every resume; in this class only the game's callback below
        // enables it.
        calmButton.setEnabled(false);
        ((CalmButton) _$_findCachedViewById(ResourceIds.ViewIds.clean_bt)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ((CoinGameView) CoinGameFragment.this._$_findCachedViewById(
                                ResourceIds.ViewIds.coinGameView)).startClean();
                    }
                });
        // Lets the game view enable or disable the clean button
        final class CleanEnableCallback extends Lambda implements Function1 {
            CleanEnableCallback() {
                super(1);
            }

            /**
             * The button is looked up on each call rather than held, so the call reaches whatever
             * view the cache holds at that time.
             */
            public final void setCleanEnabled(boolean enabled) {
                CalmButton button = (CalmButton) CoinGameFragment.this._$_findCachedViewById(
                        ResourceIds.ViewIds.clean_bt);
                button.setEnabled(enabled);
            }

            @Override
            public Object invoke(Object value) {
                // The game passes a Boolean, which is unboxed here; Unit is returned as Function1
                // requires.
                setCleanEnabled((Boolean) value);
                return Unit.INSTANCE;
            }
        }
        ((CoinGameView) _$_findCachedViewById(
                ResourceIds.ViewIds.coinGameView)).setEnableCleanCallback(
                new CleanEnableCallback());
    }

    @Override
    public void onPause() {
        super.onPause();
        ((CoinGameView) _$_findCachedViewById(ResourceIds.ViewIds.coinGameView)).onPause();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle bundle) {
        return layoutInflater.inflate(com.coloros.relax.R.layout.fragment_coin_game_layout,
                viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Uses the activity's store and factory, so this is the same RelaxViewModel instance that
        // other fragments of the activity get.
        Lazy viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(RelaxViewModel.class),
                new ActivityViewStoreProvider(this), new ActivityViewFactoryProvider(this));
        MutableLiveData scrollDirection =
                ((RelaxViewModel) viewModelLazy.getValue()).getScrollDirection();
        // postValue hands the value to the main thread later, so observers see NONE after this
        // method returns, not during it.
        scrollDirection.postValue(ScrollDirection.NONE);
        ((CoinGameView) _$_findCachedViewById(
                ResourceIds.ViewIds.coinGameView)).setCoinSize(
                getResources().getDimensionPixelOffset(com.coloros.relax.R.dimen.game_coin_size));
        ((CoinGameView) _$_findCachedViewById(
                ResourceIds.ViewIds.coinGameView)).setLineSize(
                getResources().getDimensionPixelSize(com.coloros.relax.R.dimen.game_line_size));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the cached views so the next view creation looks them up afresh.
        _$_clearFindViewByIdCache();
    }

}
