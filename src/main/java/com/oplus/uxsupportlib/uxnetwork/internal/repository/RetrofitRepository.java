/*
 * Sets up a Retrofit-backed repository whose state is fixed at construction. The constructor
 * rejects null arguments and builds the RetrofitApi implementation from the given Retrofit
 * instance. It then takes the upload executor and URL resolver out of the NetworkConfig, and
 * starts an empty RequestCache and an empty concurrent map of pending requests keyed by Long.
 * Every field is final and assigned once, in the constructor.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.repository;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.oplus.uxsupportlib.uxnetwork.NetworkConfig;
import com.oplus.uxsupportlib.uxnetwork.internal.api.RetrofitApi;
import com.oplus.uxsupportlib.uxnetwork.internal.util.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import retrofit2.Retrofit;

/**
 * Retrofit request repository
 */
public final class RetrofitRepository implements Repository {
    /**
     * Companion singleton that holds no members beyond its constructors.
     */
    public static final Companion Companion = new Companion(null);
    private final Logger logger;
    private final RetrofitApi api;
    private final Executor executor;
    private final RequestCache requestCache;
    private final NetworkConfig.UrlResolver config;
    private final ConcurrentHashMap<Long, Object> pendingRequests;

    public static final class Companion {
        private Companion() {
        }

        /**
         * The DefaultConstructorMarker argument is ignored; it only lets the static field reach
         * the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public RetrofitRepository(Retrofit retrofit, Logger mLogUtils, NetworkConfig networkConfiguration) {
        // Each argument is checked before any field is assigned, so a null argument throws and
        // leaves no partly built object.
        Intrinsics.checkNotNullParameter(retrofit, "retrofit");
        Intrinsics.checkNotNullParameter(mLogUtils, "mLogUtils");
        Intrinsics.checkNotNullParameter(networkConfiguration, "networkConfiguration");
        this.logger = mLogUtils;
        // Each repository creates its own RetrofitApi implementation from the Retrofit instance it
        // receives.
        this.api = retrofit.create(RetrofitApi.class);
        this.executor = networkConfiguration.getUploadExecutor();
        this.requestCache = new RequestCache();
        this.config = networkConfiguration.getUrlResolver();
        this.pendingRequests = new ConcurrentHashMap<>();
    }
}
