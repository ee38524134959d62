package com.d.a;

import android.content.Context;
import android.util.Log;

import com.d.analytics.util.StatisticsReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the older vendor statistics SDK's entry point (before UI library version 22; a shrunk name): it hands
 * each event to the bundled uploader (com.d.analytics StatisticsReporter, the app id as its tag) and keeps it, in order.
 */
public final class a_2 {
    /** One event as it was handed over. */
    public static final class Event {
        public final String appId;
        public final String event;
        public final Map<String, String> values;

        Event(String appId, String event, Map<String, String> values) {
            this.appId = appId;
            this.event = event;
            this.values = values;
        }
    }

    private static final List<Event> EVENTS = new ArrayList<>();

    private a_2() {
    }

    public static synchronized void a(Context context, String appId, String event, Map<String, String> values) {
        Log.i("Statistics", appId + " " + event + " " + values);
        StatisticsReporter.reportEvent(context, "", appId, event, values, false);
        EVENTS.add(new Event(appId, event, new LinkedHashMap<>(values)));
    }

    /** The events handed over so far. */
    public static synchronized List<Event> events() {
        return Collections.unmodifiableList(new ArrayList<>(EVENTS));
    }
}
