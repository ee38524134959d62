/*
 * Copies a string map into a new JSONObject. A null or empty map gives an empty object.
 */
package com.d.analytics.util;

import java.util.Map;

import org.json.JSONObject;

import com.sdk.analytics.log.LogUtil;

public class JsonHelper {

	public static JSONObject toJson(Map<String, String> map) {
		JSONObject extra = new JSONObject();
		if (map != null && !map.isEmpty()) {
			try {
				for (String key : map.keySet()) {
					extra.put(key, map.get(key));
				}
			} catch (Exception exception) {
				LogUtil.logException("ClientStats", exception);
			}
		}
		return extra;
	}

}
