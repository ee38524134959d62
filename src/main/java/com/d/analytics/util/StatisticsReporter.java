/*
 * Serializes the map to a JSON string with the inherited toJson and wraps it, with the other
 * arguments, in an EventData. It then sets the label and hands the record to
 * EventDispatcher.dispatch.
 */
package com.d.analytics.util;

import android.content.Context;

import com.sdk.analytics.dispatch.EventDispatcher;
import com.d.analytics.event.EventData;

import java.util.Map;

public class StatisticsReporter extends JsonHelper {
	public static void reportEvent(Context context, String label,
			String tag, String eventId, Map<String, String> map, boolean uploadNow) {
			// A null or empty map becomes the string "{}".
			String jsonMap = toJson(map).toString();
			EventData data = new EventData(tag, eventId, jsonMap, uploadNow);
			data.setLabel(label);
			EventDispatcher.dispatch(context, data);
	}
	
}
