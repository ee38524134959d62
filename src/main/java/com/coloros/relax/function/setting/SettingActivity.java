/*
 * Hosts the settings screen by inflating its layout and replacing the container's content with a
 * new SettingFragment that holds the actual preferences.
 */
package com.coloros.relax.function.setting;

import android.os.Bundle;

import com.coloros.relax.R;
import com.coloros.relax.base.BaseActivity;

/**
 * SettingActivity is to display setting UI.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new SettingFragment()).commit();
    }
}
