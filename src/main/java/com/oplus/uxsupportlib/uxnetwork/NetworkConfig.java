/*
 * Holds immutable settings for the network client: three executors, optional connect, read and
 * write timeouts, a retry count, a cookie jar, a base URL, cache, retry-on-failure and logging
 * flags, and a URL resolver. Builder collects optional values, and build() fills each unset one
 * from Companion defaults, creating a fixed-size thread pool for any executor not given directly.
 * NetworkClient reads the result through the getters while it assembles its OkHttp client,
 * Retrofit instance and components.
 */
package com.oplus.uxsupportlib.uxnetwork;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

import com.oplus.uxsupportlib.uxnetwork.internal.LazyExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;

public final class NetworkConfig {

    /**
     * Idle time, 60 seconds, after which a thread in a pool from createExecutor ends, since core
     * threads are allowed to time out.
     */
    private static final Pair<Long, TimeUnit> KEEP_ALIVE =
            new Pair<Long, TimeUnit>(60L, TimeUnit.SECONDS);

    public static final class Companion {

        /**
         * Zero means RetryInterceptor makes a single attempt with no repeats.
         */
        private final int defaultRetryCount() {
            return 0;
        }

        private final int defaultThreadCount() {
            // Integer division: 8 processors give 5 threads, 4 give 3, and 1 gives 1, so the
            // result is at least 1.
            return (Runtime.getRuntime().availableProcessors() / 2) + 1;
        }

        // The thread pool is only created when the executor is first used.
        private final Executor createExecutor(final int threadCount) {
            return new LazyExecutor(() -> {
                // Core and maximum sizes are equal and the queue is unbounded, so the pool never
                // grows past threadCount and extra tasks wait in the queue. ThreadPoolExecutor
                // throws IllegalArgumentException for a threadCount below 1.
                ThreadPoolExecutor executor = new ThreadPoolExecutor(
                        threadCount,
                        threadCount,
                        ((Number) NetworkConfig.getKEEP_ALIVE().getFirst()).longValue(),
                        (TimeUnit) NetworkConfig.getKEEP_ALIVE().getSecond(),
                        new LinkedBlockingQueue());
                // Lets even core threads end after the keep-alive, so an idle pool holds no
                // threads.
                executor.allowCoreThreadTimeOut(true);
                return executor;
            });
        }

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker gVar) {
            this();
        }
    }

    public static class Builder {
        /**
         * Boxed Integer fields and the timeout pairs stay null until set; build() treats null as
         * "use the default".
         */
        private Integer callbackThreads;
        private String baseUrl;
        private boolean cacheEnabled;
        /**
         * Defaults to true, unlike the other flags; NetworkClient combines it with cacheEnabled to
         * choose the Logger mode.
         */
        private boolean retryOnFailure = true;
        private Integer networkThreads;
        private Executor networkExecutor;
        private Executor callbackExecutor;
        private Executor uploadExecutor;
        private Pair<Long, ? extends TimeUnit> connectTimeout;
        private Pair<Long, ? extends TimeUnit> readTimeout;
        private Pair<Long, ? extends TimeUnit> writeTimeout;

        private Integer retryCount;
        private CookieJar cookieJar;
        private boolean logging;

        private Integer uploadThreads;

        private UrlResolver urlResolver;

        /**
         * Each setter stores its value and returns the same builder, so calls can be chained
         * before build().
         */
        public final Builder setBaseUrl(String baseUrl) {
            Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
            Builder builder = this;
            builder.baseUrl = baseUrl;
            return builder;
        }

        public final Builder setCacheEnabled(boolean enabled) {
            Builder builder = this;
            builder.cacheEnabled = enabled;
            return builder;
        }

        public final Builder setCallbackThreads(int threads) {
            Builder builder = this;
            builder.callbackThreads = threads;
            return builder;
        }

        public final Builder setRetryCount(int count) {
            Builder builder = this;

            // Negative counts throw IllegalArgumentException and nothing is stored; 0 is accepted
            // and means no retries.
            if (!(count >= 0)) {
                String str = "Retry number " + count + ". Number must be greater than 1";
                throw new IllegalArgumentException(str.toString());
            }
            builder.retryCount = count;
            return builder;
        }

        public final Builder setLogging(boolean enabled) {
            Builder builder = this;
            builder.logging = enabled;
            return builder;
        }

        public NetworkConfig build() {
            // For each of the three executors, an explicitly given Executor wins, then a
            // configured thread count, then defaultThreadCount(). With nothing set on a
            // 4-processor device, this gives three separate 3-thread pools.
            Executor executor = networkExecutor;
            if (executor == null) {
                Companion companion = NetworkConfig.Companion;
                Integer num = networkThreads;
                executor = companion.createExecutor(num != null ? num.intValue() : NetworkConfig.Companion.defaultThreadCount());
            }
            Executor executor2 = callbackExecutor;
            if (executor2 == null) {
                Companion companion2 = NetworkConfig.Companion;
                Integer num2 = callbackThreads;
                executor2 = companion2.createExecutor(num2 != null ? num2.intValue() : NetworkConfig.Companion.defaultThreadCount());
            }
            Executor executor3 = uploadExecutor;
            if (executor3 == null) {
                Companion companion3 = NetworkConfig.Companion;
                Integer num3 = uploadThreads;
                executor3 = companion3.createExecutor(num3 != null ? num3.intValue() : NetworkConfig.Companion.defaultThreadCount());
            }
            NetworkConfig config =  new NetworkConfig(executor, executor2, executor3, connectTimeout, readTimeout, writeTimeout, retryCount != null ? retryCount.intValue() : NetworkConfig.Companion.defaultRetryCount(), cookieJar, baseUrl != null ? baseUrl : "http://localhost/", cacheEnabled, retryOnFailure, logging, urlResolver);
            return config;
        }
    }

    /**
     * Maps one string to another; NetworkClient keeps the configured resolver in its urlResolver
     * field.
     */
    public static interface UrlResolver {
        String resolve(String str);
    }

    public static final Companion Companion = new Companion(null);

    private final Executor networkExecutor;

    private final Executor callbackExecutor;

    private final Executor uploadExecutor;
    /**
     * Null means the timeout is not set; NetworkClient then leaves OkHttp's default for it.
     */
    private final Pair<Long, TimeUnit> connectTimeout;
    private final Pair<Long, TimeUnit> readTimeout;
    private final Pair<Long, TimeUnit> writeTimeout;
    /**
     * Number of extra attempts, never negative when it comes through setRetryCount.
     */
    private final int retryCount;
    private final CookieJar cookieJar;
    private final String baseUrl;
    private final boolean cacheEnabled;
    private final boolean retryOnFailure;
    private final boolean logging;
    private final UrlResolver urlResolver;

    private NetworkConfig(Executor networkExecutor,
                          Executor callbackExecutor,
                          Executor uploadExecutor,
                          Pair<Long, ? extends TimeUnit> connectTimeout,
                          Pair<Long, ? extends TimeUnit> readTimeout,
                          Pair<Long, ? extends TimeUnit> writeTimeout,
                          int retryCount,
                          CookieJar cookieJar,
                          String baseUrl,
                          boolean cacheEnabled,
                          boolean retryOnFailure,
                          boolean logging,
                          UrlResolver urlResolver) {
        this.networkExecutor = networkExecutor;
        this.callbackExecutor = callbackExecutor;
        this.uploadExecutor = uploadExecutor;
        // The casts only narrow the generic type; because of erasure no check runs here.
        this.connectTimeout = (Pair<Long, TimeUnit>) connectTimeout;
        this.readTimeout = (Pair<Long, TimeUnit>) readTimeout;
        this.writeTimeout = (Pair<Long, TimeUnit>) writeTimeout;
        this.retryCount = retryCount;
        this.cookieJar = cookieJar;
        this.baseUrl = baseUrl;
        this.cacheEnabled = cacheEnabled;
        this.retryOnFailure = retryOnFailure;
        this.logging = logging;
        this.urlResolver = urlResolver;
    }

    /**
     * The marker argument only gives this constructor a distinct signature; it forwards every
     * value unchanged.
     */
    public /* synthetic */ NetworkConfig(Executor executor, Executor executor2, Executor executor3,
                                         Pair connectTimeout, Pair readTimeout,
                                         Pair writeTimeout, int retryCount, CookieJar cookieJar, String baseUrl,
                                         boolean cacheEnabled, boolean retryOnFailure, boolean logging, UrlResolver urlResolver, DefaultConstructorMarker marker) {

        this(executor, executor2, executor3, connectTimeout, readTimeout, writeTimeout, retryCount,
                cookieJar, baseUrl, cacheEnabled, retryOnFailure, logging, urlResolver);
    }

    /**
     * Returned as a raw Pair, so callers cast its parts, as createExecutor does with Number and
     * TimeUnit.
     */
    public static final Pair getKEEP_ALIVE() {
        return KEEP_ALIVE;
    }

    public final Executor getNetworkExecutor() {
        return this.networkExecutor;
    }

    public final Executor getCallbackExecutor() {
        return this.callbackExecutor;
    }

    public final Executor getUploadExecutor() {
        return this.uploadExecutor;
    }

    public final Pair<Long, TimeUnit> getConnectTimeout() {
        return this.connectTimeout;
    }

    public final Pair<Long, TimeUnit> getReadTimeout() {
        return this.readTimeout;
    }

    public final Pair<Long, TimeUnit> getWriteTimeout() {
        return this.writeTimeout;
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final CookieJar getCookieJar() {
        return this.cookieJar;
    }

    public final String getBaseUrl() {
        return this.baseUrl;
    }

    public final boolean getCacheEnabled() {
        return this.cacheEnabled;
    }

    public final boolean getRetryOnFailure() {
        return this.retryOnFailure;
    }

    public final boolean getLogging() {
        return this.logging;
    }

    public final UrlResolver getUrlResolver() {
        return this.urlResolver;
    }
}
