package com.heytap.a.a;

import java.lang.reflect.Method;

/**
 * Stand-in for the vendor's system-properties accessor (a shrunk name): reads android.os.SystemProperties,
 * which apps can't name, by reflection. An unset or unreadable property reads as null or the default.
 */
public final class a_2 {
    private a_2() {
    }

    /** The property's value, or null when it is unset or can't be read. */
    public static String a(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null || value.isEmpty() ? null : value;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean a(String key, boolean defaultValue) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("getBoolean", String.class, boolean.class);
            return (Boolean) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
