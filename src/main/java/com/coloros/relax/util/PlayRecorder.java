package com.coloros.relax.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage statistics of the other version: hands its events to the statistics SDK.
 */
public final class PlayRecorder {

    private PlayRecorder() {
    }

    /**
     * The breathing time, in minutes, that the user chose in the settings.
     */
    public static void reportBreatheTime(Context context, String minutes) {
        Map<String, String> map = new HashMap<>(1);
        map.put("relax_key_breathe_time", minutes);
        com.oplus.d.c_2.a(context, "APP_ID", "relax_event_breathe_time", map);
    }
}
