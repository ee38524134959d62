/*
 * Opens the "map" shared preferences once, lazily, and hands that same instance to every later
 * caller through a process-wide singleton.
 */
package com.coloros.map.cityvoice;

import android.content.Context;
import android.content.SharedPreferences;

import com.coloros.basic.utils.ValueHolder;

/**
 * 一些共享资源管理类
 *
 */
public final class MapPreferences {

    public static final MapPreferences instance = new MapPreferences();
    private static final ValueHolder<SharedPreferences> preferencesCache = new ValueHolder<>();

    private MapPreferences() {
    }

    public final SharedPreferences getPreferences(Context context) {
        ValueHolder<SharedPreferences> cache = MapPreferences.preferencesCache;
        // 双重检查，只创建一次
        Object value = cache.getValue();
        if (value == null) {
            // Locking on the cache and reading it again keeps concurrent first callers from
            // creating two instances.
            synchronized (cache) {
                value = cache.getValue();
                if (value == null) {
                    // Only the first caller's context is used; mode 0 is MODE_PRIVATE.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("map", 0);
                    cache.setValue(sharedPreferences);
                    value = sharedPreferences;
                }
            }
        }
        return (SharedPreferences) value;
    }
}
