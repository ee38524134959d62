package com.coloros.relax.function.setting;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.coloros.relax.R;

/**
 * The settings list of SettingActivity: the breathing-time row opens and closes its picker, and the
 * chosen time is reported when the screen goes away.
 */
public class SettingFragment extends PreferenceFragmentCompat {
    private static final String KEY_BREATHE_TIME = "setting_breathe_time";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.setting_preferences, rootKey);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        if (preference instanceof ColorNumberPickerPreference) {
            ((ColorNumberPickerPreference) preference).toggleMinuteLayout();
            return true;
        }
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onDestroy() {
        ColorNumberPickerPreference breatheTime = findPreference(KEY_BREATHE_TIME);
        if (breatheTime != null) {
            breatheTime.saveChosenTime();
        }
        super.onDestroy();
    }
}
