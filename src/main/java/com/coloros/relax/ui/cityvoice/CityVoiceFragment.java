/*
 * Hosts a city-voice screen that shows a list page and, stacked over it, a detail page inside one
 * child container, switching between them with child fragment transactions. Callers drive each
 * switch through transition with a CityVoiceState: the list is put in by replacing the container,
 * the detail is added on top of the list that is still there, and the list can be hidden or shown
 * on its own. The listener set through setListener is handed to every detail fragment this class
 * creates or restores, and is told -1 when the views are reset. It should therefore be set before
 * the view is created. Back presses are passed to the detail page through isDetailActive.
 */
package com.coloros.relax.ui.cityvoice;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.coloros.basic.utils.ActivityUtils;
import com.coloros.relax.ui.BaseFragment;

import java.util.HashMap;

public final class CityVoiceFragment extends BaseFragment {

    /**
     * Detail page, created on LIST_TO_DETAIL or re-bound after a config change. It is null until
     * then and still holds its reference after REMOVE_DETAIL.
     */
    private CityVoiceDetailFragment detailFragment;

    /**
     * Current list page: set on INIT_TO_LIST or on restore, and used by HIDE_LIST and SHOW_LIST.
     */
    private CityVoiceListFragment listFragment;

    private CityVoiceListener listener;

    /**
     * Lazy map from view id to view. It is filled on first lookup and cleared in onDestroyView, so
     * no view of a destroyed layout is kept.
     */
    private HashMap _$_findViewCache;

    /**
     * After a config change the child manager has already recreated the list fragment, and the
     * detail fragment if it was open, so only the references are re-bound. Calling INIT_TO_LIST
     * again would replace them with a second, fresh list instance.
     */
    private final void restoreListFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Fragment restoreListFragment = getChildFragmentManager().findFragmentById(
                    com.coloros.relax.R.id.city_voice_fragment_container);
            // The detail was added over the list in the same container, so findFragmentById
            // returns the detail, being the most recently added. The list then has to be found by
            // scanning every child.
            if (restoreListFragment instanceof CityVoiceDetailFragment) {
                this.detailFragment = (CityVoiceDetailFragment) restoreListFragment;
                // A restored detail is a new instance, so it needs the listener set again.
                this.detailFragment.setListener(this.listener);
                for (Fragment child : getChildFragmentManager().getFragments()) {
                    if (child instanceof CityVoiceListFragment) {
                        this.listFragment = (CityVoiceListFragment) child;
                    }
                }
                return;
            }
            if (restoreListFragment instanceof CityVoiceListFragment) {
                this.listFragment = (CityVoiceListFragment) restoreListFragment;
                return;
            }
        }
        // Reached on a first creation, or when the container held neither kind of fragment.
        transition(CityVoiceState.INIT_TO_LIST);
    }

    /**
     * Puts the host back into list state: it restyles the activity, tells the listener nothing is
     * selected (-1), and hides the more/back view and the bottom title (8 is View.GONE).
     */
    private final void resetViews() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // the trailing arguments are the default-value mask and marker
            ActivityUtils.updateActivityStyle((Activity) activity, true, false, 2, (Object) null);
        }
        CityVoiceListener currentListener = this.listener;
        if (currentListener != null) {
            currentListener.onSelected(-1);
        }
        getMoreBackView().setVisibility(8);
        getBottomTitle().setVisibility(8);
    }

    /**
     * Returns the view for this id from the cache or, on a miss, from the root view, storing the
     * result. It returns null while no view exists. A lookup that finds nothing caches null, so
     * the next call searches again.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle bundle) {
        return layoutInflater.inflate(com.coloros.relax.R.layout.city_voice_fragment,
                viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Styling and selection are reset first, then the child fragments are created or re-bound.
        resetViews();
        restoreListFragment(bundle);
    }

    /**
     * Applies one state change in its own child transaction, committed at the end. For example,
     * opening a detail as LIST_TO_DETAIL and then HIDE_LIST takes two separate commits.
     */
    public final void transition(CityVoiceState cityVoiceState) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        switch (cityVoiceState) {
            case INIT_TO_LIST:
                this.listFragment = new CityVoiceListFragment();
                FragmentTransaction replaceTransaction = transaction;
                int containerId = com.coloros.relax.R.id.city_voice_fragment_container;
                CityVoiceListFragment initialListFragment = this.listFragment;
                // replace removes whatever the container holds, including a detail page, before
                // adding the fresh list.
                replaceTransaction.replace(containerId, initialListFragment);
                break;
            case LIST_TO_DETAIL:
                this.detailFragment = new CityVoiceDetailFragment();
                CityVoiceDetailFragment newDetailFragment = this.detailFragment;
                newDetailFragment.setListener(this.listener);
                FragmentTransaction addTransaction = transaction;
                int detailContainerId = com.coloros.relax.R.id.city_voice_fragment_container;
                CityVoiceDetailFragment addedDetailFragment = this.detailFragment;
                // add, rather than replace, keeps the list fragment alive under the detail, so
                // SHOW_LIST can bring it back with its state.
                addTransaction.add(detailContainerId, addedDetailFragment);
                break;
            case HIDE_LIST:
                FragmentTransaction hideTransaction = transaction;
                CityVoiceListFragment hiddenListFragment = this.listFragment;
                // Hiding keeps the list's view and state; it only stops showing it under the
                // detail.
                hideTransaction.hide(hiddenListFragment);
                break;
            case SHOW_LIST:
                FragmentTransaction showTransaction = transaction;
                CityVoiceListFragment shownListFragment = this.listFragment;
                showTransaction.show(shownListFragment);
                break;
            case REMOVE_DETAIL:
                FragmentTransaction removeTransaction = transaction;
                CityVoiceDetailFragment removedDetailFragment = this.detailFragment;
                removeTransaction.remove(removedDetailFragment);
                break;
            default:
                break;
        }
        // commit is asynchronous: the change is applied when the manager runs its pending
        // transactions, so findFragmentById may not reflect it straight away.
        transaction.commit();
    }

    public final void setListener(CityVoiceListener cityVoiceListener) {
        this.listener = cityVoiceListener;
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    public final CityVoiceListener getListener() {
        return this.listener;
    }

    /**
     * Called when the menu drawer closes over this screen: the detail page, if one has been
     * created, sets the status bar back to its own. Does nothing while no detail fragment exists.
     */
    public final void onDrawerClosed() {
        if (this.detailFragment != null) {
            CityVoiceDetailFragment cityVoiceDetailFragment = this.detailFragment;
            cityVoiceDetailFragment.updateStatusBar();
        }
    }

    /**
     * Offers a back press to the detail page. It returns the detail's handleBack result when a
     * detail is the top fragment in the container. It returns false when the fragment is not
     * added, when the list is on top, or when the container is empty.
     */
    public final boolean isDetailActive() {
        // The child fragment manager may only be queried while this fragment is attached; before
        // that it throws.
        if (!isAdded()) {
            return false;
        }
        Fragment findFragmentById = getChildFragmentManager().findFragmentById(
                com.coloros.relax.R.id.city_voice_fragment_container);
        if (findFragmentById instanceof CityVoiceDetailFragment) {
            return ((CityVoiceDetailFragment) findFragmentById).handleBack();
        }
        if (!(findFragmentById instanceof CityVoiceListFragment)) {
            return false;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

}
