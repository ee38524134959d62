/*
 * Builds one OkHttp client and one Retrofit instance from a NetworkConfig, then hands them, with a
 * single Logger and the same config, to a repository, a download store and a request adapter. HTTP
 * requests go through execute to the adapter. Download tasks are added with enqueue and then
 * paused, resumed, cancelled, read or observed through the download store by a long task id. Every
 * call sent through the shared OkHttp client passes the RetryInterceptor first, so retries apply
 * to all three components.
 */
package com.oplus.uxsupportlib.uxnetwork;

import android.content.Context;

import androidx.lifecycle.LiveData;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

import com.oplus.uxsupportlib.uxnetwork.download.DownloadRequest;
import com.oplus.uxsupportlib.uxnetwork.download.DownloadTask;
import com.oplus.uxsupportlib.uxnetwork.http.HttpRequest;
import com.oplus.uxsupportlib.uxnetwork.http.Result;
import com.oplus.uxsupportlib.uxnetwork.internal.adapter.HttpRequestManagerImpl;
import com.oplus.uxsupportlib.uxnetwork.internal.adapter.RequestAdapter;
import com.oplus.uxsupportlib.uxnetwork.internal.download.DownloadManagerImpl;
import com.oplus.uxsupportlib.uxnetwork.internal.download.DownloadTaskDao;
import com.oplus.uxsupportlib.uxnetwork.internal.repository.Repository;
import com.oplus.uxsupportlib.uxnetwork.internal.repository.RetrofitRepository;
import com.oplus.uxsupportlib.uxnetwork.internal.util.Logger;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

public final class NetworkClient {

    /**
     * Entry point for building clients, because the constructor is private.
     */
    public static final Companion companion = new Companion(null);
    private final DownloadTaskDao downloadManager;

    private final Repository requestSender;

    private final RequestAdapter requestAdapter;

    private final Logger logger;

    private final NetworkConfig config;

    private final com.oplus.uxsupportlib.uxnetwork.NetworkConfig.UrlResolver urlResolver;

    private final Retrofit retrofit;
    private final OkHttpClient httpClient;

    public static final class Companion {
        public final NetworkClient create(Context context, NetworkConfig config) {
            Intrinsics.checkNotNullParameter(context, "context");
            return new NetworkClient(context, config == null ? new NetworkConfig.Builder().build() : config);
        }

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker gVar) {
            this();
        }
    }

    // Repeats the request until it succeeds or the retry limit is reached;
    // rethrows the last IOException when no response was obtained.
    private static final class RetryInterceptor implements Interceptor {

        /**
         * Number of extra attempts after the first one; 0 means a single attempt.
         */
        private final int maxRetries;

        public RetryInterceptor(int maxRetries) {
            this.maxRetries = maxRetries;
        }

        @Override
        // okhttp3.Interceptor
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Response response;

            Intrinsics.checkNotNullParameter(chain, "chain");
            Request request = chain.request();
            // Typed nulls; response2 stays null and is used to reset the current response after an
            // attempt throws.
            Response response2 = (Response) null;
            IOException e2 = (IOException) null;
            try {
                response = chain.proceed(request);
            } catch (IOException e3) {
                response = response2;
                e2 = e3;
            }
            Response response3 = response;
            // The first attempt is made above, so at most maxRetries + 1 calls happen; with
            // maxRetries 2, a 500, then an IOException, then a 200 returns the 200 after 3 calls,
            // and three straight 500s return the third 500.
            for (int i = 0; (response3 == null || !response3.isSuccessful()) && i < this.maxRetries; i++) {
                // A failed response's body is closed before the next proceed so its connection is
                // released; only the response finally returned stays open, for the caller.
                if ((response3 != null ? response3.body() : null) != null) {
                    response3.close();
                }
                try {
                    response3 = chain.proceed(request);

                } catch (IOException e5) {

                    e2 = e5;
                    // Clearing the response here means a throwing final attempt ends in the
                    // exception below, even if an earlier attempt got a response.
                    response3 = response2;
                }
            }
            // A non-null response is returned even when unsuccessful, leaving the status check to
            // the caller.
            if (response3 != null) {
                return response3;
            }
            // A null response here means the last attempt threw, so e2 has been set.
            if (e2 == null) {
                Intrinsics.throwNpe();
            }
            throw e2;
        }
    }

    private NetworkClient(Context context, NetworkConfig config) {
        this.config = config;
        // The retry interceptor is added as an application interceptor, so one retry pass covers
        // redirects and other network-level steps inside each attempt.
        OkHttpClient.Builder addInterceptor = new OkHttpClient.Builder().addInterceptor(new RetryInterceptor(this.config.getRetryCount()));
        Pair connectTimeout = this.config.getConnectTimeout();
        // Each timeout is applied only when configured; a null pair leaves OkHttp's own default
        // for that timeout.
        if (connectTimeout != null) {
            addInterceptor.connectTimeout(((Number) connectTimeout.getFirst()).longValue(), (TimeUnit) connectTimeout.getSecond());
        }
        Pair readTimeout = this.config.getReadTimeout();
        if (readTimeout != null) {
            addInterceptor.readTimeout(((Number) readTimeout.getFirst()).longValue(), (TimeUnit) readTimeout.getSecond());
        }
        Pair writeTimeout = this.config.getWriteTimeout();
        if (writeTimeout != null) {
            addInterceptor.writeTimeout(((Number) writeTimeout.getFirst()).longValue(), (TimeUnit) writeTimeout.getSecond());
        }
        CookieJar cookieJar = this.config.getCookieJar();
        if (cookieJar != null) {
            addInterceptor.cookieJar(cookieJar);
        }
        // The OkHttp client must be built before Retrofit, which is bound to it and so shares its
        // timeouts, cookies and retries.
        this.httpClient = addInterceptor.build();
        // Retrofit.Builder.baseUrl parses the string immediately and throws
        // IllegalArgumentException for a malformed URL, so a bad base URL fails client creation.
        this.retrofit = new Retrofit.Builder()
            .client(this.httpClient)
            .baseUrl(this.config.getBaseUrl())
            .build();

        Intrinsics.checkNotNullExpressionValue(this.retrofit, "Retrofit.Builder()\n     \u2026Url)\n            .build()");
        // 0: cache disabled, 1: cache with retry on failure, 2: cache without retry on failure
        logger = new Logger(this.config.getCacheEnabled() ? this.config.getRetryOnFailure() ? 1 : 2 : 0);
        // The Logger is created before the three components below because each takes it in its
        // constructor, so all of them share one instance.
        this.requestSender = new RetrofitRepository(this.retrofit, this.logger, this.config);
        // The download store is long-lived, so it gets the application context rather than the
        // caller's context, which may have a shorter lifetime.
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
        this.downloadManager = new DownloadManagerImpl(applicationContext, this.retrofit, this.logger, this.config);
        this.requestAdapter = new HttpRequestManagerImpl(this.retrofit, this.logger, this.config);

        // May be null when the builder was not given a resolver.
        this.urlResolver = this.config.getUrlResolver();
    }

    public /* synthetic */ NetworkClient(Context context, NetworkConfig networkConfig, DefaultConstructorMarker gVar) {
        this(context, networkConfig);
    }

    /**
     * Returns the long produced by the download store's insert; the pause, resume, getTask,
     * observeTask and cancelAll methods take a task id of this kind.
     */
    public final long enqueue(DownloadRequest downloadRequest) {
        Intrinsics.checkNotNullParameter(downloadRequest, "request");
        return downloadManager.insert(downloadRequest);
    }

    public final <T> Result<T> execute(HttpRequest<T> httpRequest) {
        Intrinsics.checkNotNullParameter(httpRequest, "request");
        // Delegates to the request adapter, which uses the same Retrofit instance, logger and
        // config as the other components.
        return requestAdapter.adapt(httpRequest);
    }

    public final void pause(long taskId) {
        downloadManager.pause(taskId);
    }

    public final void cancelAll(long... taskId) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        // The varargs array is copied before it is handed to the store; calling with no ids passes
        // an empty array.
        downloadManager.deleteByIds(Arrays.copyOf(taskId, taskId.length));
    }

    public final boolean resume(long taskId) {
        // The boolean result comes straight from the download store's resume for this id.
        return downloadManager.resume(taskId);
    }

    public final DownloadTask getTask(long taskId) {
        return downloadManager.getInfo(taskId);
    }

    public final LiveData<DownloadTask> observeTask(long taskId) {
        // Returns the store's LiveData for the task, so observers get updates through the Android
        // lifecycle machinery instead of polling getTask.
        return downloadManager.observeInfo(taskId);
    }
}
