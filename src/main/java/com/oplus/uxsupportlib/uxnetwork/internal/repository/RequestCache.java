/*
 * Holds state for caching request results: two concurrent maps keyed by a Long id, one of plain
 * result objects and one of MutableLiveData, plus two separate lock objects.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.repository;

import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Request result cache holder
 */
public final class RequestCache {
    private final CacheLock cacheLock = new CacheLock();
    private final ConcurrentHashMap<Long, Object> results = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, MutableLiveData<Object>> liveDataMap = new ConcurrentHashMap<>();
    private final Object syncLock = new Object();

    private static final class CacheLock {
        public CacheLock() {
        }
    }
}
