package com.oplus.cloudconfig.datasource;

import android.content.Context;

import com.oplus.c.a.config.ConfigItem;
import com.oplus.cloudconfig.core.logging.ConfigLogger;

import java.util.Map;

/** What the update logic hands back to the instance that owns it. */
public interface ConfigSyncListener {
    /** The logger that follows the download of one item. */
    ConfigLogger createRequest(ConfigItem configItem);

    void recordEvent(Context context, String categoryId, String eventId, Map<String, String> map);

    void logError(String message, Throwable throwable);
}
