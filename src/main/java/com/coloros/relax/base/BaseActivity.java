package com.coloros.relax.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the other version's activities: an AppCompat activity, so its screens reach the support
 * fragment manager.
 */
public class BaseActivity extends AppCompatActivity {
}
