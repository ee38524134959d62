/*
 * Shows the breathing game settings as a vertical list of two switches, boot sound and guiding
 * touch, whose checked states are read from SettingsStore when the view is built. SettingsAdapter
 * renders the items and reports taps to SwitchListener, which writes each switch's new state back
 * to the store. The order of the list must therefore match the positions that listener checks.
 */
package com.coloros.relax.ui.game;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.coloros.relax.ResourceIds;
import com.coloros.relax.data.SettingsStore;
import com.coloros.relax.ui.widget.SettingsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BreathSettingsFragment extends Fragment {

    /**
     * View cache keyed by id, filled on lookup and cleared when the view is destroyed.
     */
    private HashMap _$_findViewCache;
    private final SwitchListener switchListener = new SwitchListener();

    /**
     * Builds the items in display order, with the boot sound at position 0 and guiding touch at
     * position 1. Titles are null if the fragment has no context; the checked states are read
     * fresh from the store on every call.
     */
    private final List<SettingsAdapter.PreferenceData> buildSettingItems() {
        Context context = getContext();
        SettingsAdapter.PreferenceData bootSoundItem = new SettingsAdapter.PreferenceData(
                context != null ? context.getString(com.coloros.relax.R.string.relax_boot_sound) : null,
                null, Boolean.valueOf(SettingsStore.instance.isGuideSound()), 4);
        Context touchContext = getContext();
        SettingsAdapter.PreferenceData guidingTouchItem = new SettingsAdapter.PreferenceData(
                touchContext != null ? touchContext.getString(
                        com.coloros.relax.R.string.relax_guiding_touch) : null,
                null, Boolean.valueOf(SettingsStore.instance.isGuideTouch()), 4);
        ArrayList<SettingsAdapter.PreferenceData> arrayList = new ArrayList<>();
        arrayList.add(bootSoundItem);
        arrayList.add(guidingTouchItem);
        return arrayList;
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle bundle) {
        return layoutInflater.inflate(
                com.coloros.relax.R.layout.fragment_breath_settings, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        List<SettingsAdapter.PreferenceData> buildSettingItems = buildSettingItems();
        // One SwitchListener instance serves every view this fragment creates.
        SettingsAdapter settingsAdapter = new SettingsAdapter(buildSettingItems, this.switchListener);
        COUIRecyclerView recyclerView = (COUIRecyclerView) _$_findCachedViewById(
                ResourceIds.ViewIds.recycler_view);
        recyclerView.setAdapter(settingsAdapter);
        ((COUIRecyclerView) _$_findCachedViewById(
                ResourceIds.ViewIds.recycler_view)).setHasFixedSize(true);
        COUIRecyclerView listView = (COUIRecyclerView) _$_findCachedViewById(
                ResourceIds.ViewIds.recycler_view);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the list is not reversed.
        listView.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
    }

    /**
     * Returns the cached view for this id; on a miss it searches the current root view and stores
     * the result. It returns null when no view exists.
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
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the cached views means views from the old layout are not reused; the next view
        // is looked up afresh.
        _$_clearFindViewByIdCache();
    }

}
