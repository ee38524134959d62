/*
 * Keeps one download listener per task id in a thread-safe map; registering again for the same id
 * replaces the earlier listener.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download;

import com.oplus.uxsupportlib.uxnetwork.download.DownloadListener;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * 下载监听器注册表
 */

public final class ConcurrentListenerRegistry implements ListenerRegistry {
    // 已注册的下载监听器
    private final ConcurrentHashMap<Long, DownloadListener> listenerMap = new ConcurrentHashMap<>();

    @Override
    public DownloadListener getListener(long id) {
        return listenerMap.get(id);
    }

    @Override
    public boolean removeListener(long id, DownloadListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // The two-argument remove drops the entry only while it still maps to this listener, so a
        // replacement registered in the meantime survives.
        return listenerMap.remove(id, listener);
    }

    public void clearListener(long id) {
        // Removes whatever listener is registered, with no identity check.
        listenerMap.remove(id);
    }

    public void putListener(long id, DownloadListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        listenerMap.put(Long.valueOf(id), listener);
    }
}
