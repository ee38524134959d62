/*
 * Writes a settings switch's new checked state to SettingsStore, choosing the setting by the row
 * position the adapter reports. Positions other than 0 and 1 are ignored. The clicked view must be
 * a COUISwitch, or the cast throws.
 */
package com.coloros.relax.ui.game;

import android.view.View;

import com.coloros.relax.data.SettingsStore;
import com.coloros.relax.ui.widget.SettingsAdapter;
import com.garberex.appcompat.widget.COUISwitch;

public final class SwitchListener implements SettingsAdapter.OnItemClickListener {

    SwitchListener() {}

    // position 0 is the boot sound switch, position 1 the guiding touch switch
    @Override
    public void onItemClick(View view, int i) {
        switch (i) {
            case 0:
                SettingsStore.instance.setGuideSound(((COUISwitch) view).isChecked());
                break;
            case 1:
                SettingsStore.instance.setGuideTouch(((COUISwitch) view).isChecked());
                break;
        }
    }
}
