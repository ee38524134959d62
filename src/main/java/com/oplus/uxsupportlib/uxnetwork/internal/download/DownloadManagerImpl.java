/*
 * Runs file downloads on a shared executor, keeping each task's state in a persistent repository
 * and its progress and terminal events in a listener registry. An insert builds a record, stores
 * it to get an id, and starts a DownloadTaskRunnable; the runnable registers itself in a shared
 * map so pause, resume and delete can reach it while it runs. Pausing is two-step: a request flag
 * that the worker later confirms from isCancelled. Resume first tries to withdraw a pending pause
 * request in memory, then restarts from the stored record. Status transitions go through the
 * repository's conditional updates, and a listener hears a terminal event only when its update
 * succeeds.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.oplus.uxsupportlib.uxnetwork.NetworkConfig;
import com.oplus.uxsupportlib.uxnetwork.download.DownloadException;
import com.oplus.uxsupportlib.uxnetwork.download.DownloadListener;
import com.oplus.uxsupportlib.uxnetwork.download.DownloadRequest;
import com.oplus.uxsupportlib.uxnetwork.download.DownloadState;
import com.oplus.uxsupportlib.uxnetwork.download.DownloadTask;
import com.oplus.uxsupportlib.uxnetwork.internal.api.DownloadService;
import com.oplus.uxsupportlib.uxnetwork.internal.util.Logger;
import com.oplus.uxsupportlib.uxnetwork.internal.util.UrlUtils;

import java.io.FileDescriptor;
import java.io.SyncFailedException;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import retrofit2.Retrofit;

public final class DownloadManagerImpl implements DownloadTaskDao {
    public static final Companion Companion;
    private final Executor executor;
    private final DownloadService apiService;
    private final DownloadRepository downloadInfoStore;
    private final ConcurrentListenerRegistry listenerStore;
    /**
     * Maps a task id to its live runnable. Each runnable adds itself in its constructor and
     * removes itself only under its own key, so a replacement started by a resume is never evicted
     * by an older one.
     */
    private final ConcurrentHashMap<Long, DownloadTaskRunnable> runnableMap;
    private final Set<Long> pausingTasks;
    /**
     * Passed to UrlUtils.resolveBaseUrl when building each record, so the stored URL is the
     * resolved one, not necessarily the request's raw value.
     */
    private final NetworkConfig.UrlResolver retryPolicy;
    private final Logger logUtils;

    public DownloadManagerImpl(@NonNull Context context, @NonNull Retrofit retrofit, @NonNull Logger mLogUtils, @NonNull NetworkConfig networkConfiguration) {
        this.logUtils = mLogUtils;

        this.apiService = retrofit.create(DownloadService.class);
        this.executor = networkConfiguration.getNetworkExecutor();
        // getLogging() picks the repository factory: when true the repository comes from
        // getRepositoryRestoringTasks, otherwise from getRepository.
        this.downloadInfoStore = networkConfiguration.getLogging()
                ? DownloadRepository.Companion.getRepositoryRestoringTasks(context)
                : DownloadRepository.Companion.getRepository(context);
        this.listenerStore = new ConcurrentListenerRegistry();
        this.pausingTasks = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());
        this.runnableMap = new ConcurrentHashMap<>();
        this.retryPolicy = networkConfiguration.getUrlResolver();
    }

    /**
     * The listener is registered before the runnable is submitted, so even the earliest progress
     * event finds it.
     */
    private long enqueueTask(@NonNull DownloadRequest request, @Nullable DownloadListener listener) {
        // request -> info
        DownloadInfo downloadInfo = createDownloadInfo(request, false);

        // The record is built with id 0, so the id returned by the store is copied into the
        // runnable's record below. The runnable registers under that id in its constructor, before
        // the executor runs it, so pause(id) works as soon as this method returns.
        long id = downloadInfoStore.insert(downloadInfo);
        if (listener != null) {
            this.listenerStore.putListener(id, listener);
        }

        // 开启线程下载
        executor.execute(new DownloadTaskRunnable(apiService, downloadInfo.copy(
                id,
                downloadInfo.getStatus(),
                downloadInfo.getUrl(),
                downloadInfo.getLocalPath(),
                downloadInfo.getFileName(),
                downloadInfo.getDownloadedByte(),
                downloadInfo.getTotalByte(),
                downloadInfo.getLastModifyTime(),
                downloadInfo.getEnablePartialDownload()
        ), downloadInfoStore, listenerStore, pausingTasks, runnableMap, logUtils));

        return id;
    }

    /**
     * 构造 DbModel
     */
    @NonNull
    private DownloadInfo createDownloadInfo(@NonNull DownloadRequest request, boolean isReEnqueueTask) {
        // getCanonicalPath can throw a checked IOException; it is rethrown unchecked through
        // sneakyThrow instead of being declared.
        try {
            return new DownloadInfo(
                    0L,
                    1,
                    UrlUtils.resolveBaseUrl(this.retryPolicy, request),
                    request.getFile().getCanonicalPath(),
                    request.getFile().getName(),
                    request.getDownloadedBytes(),
                    request.getTotalBytes(),
                    System.currentTimeMillis(),
                    isReEnqueueTask ? false : request.isPartialEnabled()
            );
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private boolean resumeTask(long taskId, DownloadListener listener) {
        DownloadTaskRunnable downloadRunnable = runnableMap.get(taskId);
        // Succeeds only while a pause has been requested but not yet confirmed by the worker. The
        // running download then just continues and no new runnable is started.
        boolean isSuccess = downloadRunnable != null && downloadRunnable.tryResume();
        if (isSuccess) {
            return true;
        }

        // * 如果无法从数据库获取任务，失败
        // * 如果无法修改任务的状态，失败
        DownloadInfo downloadInfo = downloadInfoStore.getById(taskId);
        // Falls back to restarting from the store. The conditional status change to 1 is checked
        // against the codes 3, 1001, 1002 and 1003; 3 is the status the pause path writes. If the
        // record is missing or the change is refused, resume reports false.
        if (downloadInfo == null || !downloadInfoStore.updateStatusIfInMode(
                taskId,
                1,
                System.currentTimeMillis(),
                true,
                3, 1001, 1002, 1003
        )) {
            return false;
        }

        if (listener != null) {
            this.listenerStore.putListener(taskId, listener);
        }

        // The new runnable replaces any older map entry for this id and continues from the stored
        // record's byte counts.
        executor.execute(new DownloadTaskRunnable(apiService, downloadInfo, downloadInfoStore, listenerStore, pausingTasks, runnableMap, logUtils));

        return true;
    }


    /**
     * 开始一个下载任务，并返回 taskId
     *
     * @param request
     * @return taskId
     */
    @Override
    public long insert(@NonNull DownloadRequest request) {
        return enqueueTask(request, null);
    }

    /**
     * 暂停下载
     *
     * @param taskId 任务 ID
     */
    @Override
    public void pause(long taskId) {
        // Only raises the pause request. The download stops later, when the worker next calls
        // isCancelled. If no live runnable exists, nothing happens.
        DownloadTaskRunnable downloadRunnable = this.runnableMap.get(taskId);
        if (downloadRunnable != null) {
            downloadRunnable.pause();
        }

    }

    /**
     * 恢复下载
     *
     * @param taskId 任务 ID
     * @return 是否恢复成功
     */
    @Override
    public boolean resume(long taskId) {
        return resumeTask(taskId, null);
    }

    /**
     * For each id, removing the map entry first means a concurrent resume can no longer find the
     * runnable. cancel then marks it, so its next isCancelled check returns true. The result sums
     * the store's per-id delete counts; a running task is not awaited.
     */
    @Override
    public int deleteByIds(long... taskId) {

        int deletedTaskCount = 0;

        for (long id : taskId) {
            // 停止任务，删除数据库记录，删除监听
            DownloadTaskRunnable downloadRunnable = this.runnableMap.remove(id);
            if (downloadRunnable != null) {
                downloadRunnable.cancel();
            }

            this.listenerStore.clearListener(id);
            deletedTaskCount += downloadInfoStore.deleteByIds(new long[]{id});
        }

        return deletedTaskCount;
    }

    @Nullable
    @Override
    public DownloadTask getInfo(long taskId) {
        DownloadInfo downloadInfo = this.downloadInfoStore.getById(taskId);
        return downloadInfo != null ? downloadInfo.toEntity() : null;
    }

    @NonNull
    @Override
    public LiveData<DownloadTask> observeInfo(long taskId) {
        // A null record, such as after deletion, maps to a null DownloadTask rather than being
        // skipped.
        LiveData<DownloadTask> liveData = Transformations.map(downloadInfoStore.observeById(taskId), (Function<DownloadInfo, DownloadTask>) downloadInfo -> {
            // 转化为 DownloadTask， 如果 downloadInfo 是 null 则返回 null
            return downloadInfo != null ? downloadInfo.toEntity() : null;
        });
        return liveData;
    }

    /**
     * 不声明地抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred at each call site, so any Throwable, checked ones included, leaves without
        // a throws clause. The method never returns; its RuntimeException return type only lets
        // callers write throw sneakyThrow(...) so the compiler sees the path end.
        throw (T) thrown;
    }

    private static final class DownloadTaskRunnable extends DownloadRunnable {

        private final DownloadStatusUpdater infoStore;

        private final Set<Long> pausingTasks;

        private final ConcurrentHashMap<Long, DownloadTaskRunnable> runnableMap;

        /**
         * Serialises tryResume against the pause confirmation in isCancelled, so a resume that
         * arrives mid-confirmation waits until the paused status has been written.
         */
        private final ReentrantLock lock;

        // 0: 运行中，1: 请求暂停，2: 已暂停，3: 已取消
        private final AtomicInteger state;

        private final ListenerRegistry listenerStore;
        private final Logger logUtils;
        /**
         * Byte count and elapsed-realtime stamp of the last flush; both start at 0 and are changed
         * only by onProgress.
         */
        private long lastSyncedBytes;
        private long lastSyncTime;

        public DownloadTaskRunnable(@NonNull DownloadService apiService,
                                    @NonNull DownloadInfo downloadInfo,
                                    @NonNull DownloadStatusUpdater mDownloadInfoStore,
                                    @NonNull ListenerRegistry mDownloadListenerStore,
                                    @NonNull Set<Long> mPausingTasks,
                                    @NonNull ConcurrentHashMap<Long, DownloadTaskRunnable> mRunnableMap,
                                    @NonNull Logger mLogUtils) {
            super(apiService, downloadInfo, mLogUtils);
            this.infoStore = mDownloadInfoStore;
            this.listenerStore = mDownloadListenerStore;
            this.pausingTasks = mPausingTasks;
            this.runnableMap = mRunnableMap;
            this.logUtils = mLogUtils;


            this.state = new AtomicInteger(0);
            this.lock = new ReentrantLock();

            mRunnableMap.put(downloadInfo.getId(), this);
        }

        /**
         * Writes only the status and a timestamp, passing the codes on to the store's conditional
         * update. The result is true when the store accepted the change.
         */
        private boolean updateStatus(DownloadRunnable.TaskInfo downloadInfo, int... excluding) {
            return infoStore.updateStatusIfInMode(
                    downloadInfo.getId(),
                    downloadInfo.getStatus(),
                    System.currentTimeMillis(),
                    false,
                    excluding
            );
        }

        /**
         * Like updateStatus, but also persists downloaded and total bytes, so the stored record
         * reflects how far the file got.
         */
        private boolean updateProgress(DownloadRunnable.TaskInfo downloadInfo, int... excludedStatus) {
            return infoStore.updateStatusIfInList(
                    downloadInfo.getId(),
                    downloadInfo.getStatus(),
                    downloadInfo.getDownloadedBytes(),
                    downloadInfo.getTotalBytes(),
                    System.currentTimeMillis(),
                    excludedStatus
            );
        }

        @Override
        protected void onStart(@NonNull DownloadRunnable.TaskInfo downloadInfo) {
            updateStatus(downloadInfo, 1);
        }

        /**
         * The callback, a conditional store update, runs first and always. The event goes out only
         * if that update succeeded, a listener exists and removeListener removes that same
         * listener, so a terminal event reaches a given listener at most once.
         */
        private void notifyListener(long taskId, DownloadState downloadState, Function0<Boolean> callback) {
            DownloadListener listener = listenerStore.getListener(taskId);
            if (callback.invoke() && listener != null && listenerStore.removeListener(taskId, listener)) {
                dispatchEvent(listener, downloadState);
            }
        }

        @Override
        protected void onProgress(
                @NonNull DownloadRunnable.TaskInfo downloadInfo,
                @NonNull final FileDescriptor fileDescriptor
        ) throws SyncFailedException {
            final long downloadId = downloadInfo.getId();
            final long currentTime = SystemClock.elapsedRealtime();
            final long bytesReceived = downloadInfo.getDownloadedBytes();

            // Throttles disk flushes, store writes and progress events. Example: 40,000 bytes and
            // 1,500 ms since the last flush does nothing; 70,000 bytes, or 2,500 ms, flushes.
            if (bytesReceived - lastSyncedBytes > 65536L
                    || currentTime - lastSyncTime > 2000L) {

                // The file is synced before the byte count is stored, so the stored count never
                // runs ahead of data on disk.
                fileDescriptor.sync();

                updateProgress(downloadInfo, 1, 2);

                lastSyncedBytes = bytesReceived;
                lastSyncTime = currentTime;

                // Progress events leave the listener registered; only terminal events remove it.
                DownloadListener listener = listenerStore.getListener(downloadId);
                if (listener != null) {
                    dispatchEvent(listener, new DownloadState.Progress(downloadId, bytesReceived, downloadInfo.getTotalBytes()));
                }
            }
        }

        /**
         * Exceptions from user listeners are logged and swallowed so they cannot break the
         * download thread or the status updates around them.
         */
        private void dispatchEvent(@Nullable DownloadListener listener, DownloadState downloadState) {
            try {
                if (listener != null)
                    listener.onStateChanged(downloadState);
            } catch (Throwable throwable) {
                logUtils.error(
                        "DownloadManagerImpl",
                        "Receive a throwable from user listener. Check your implementation of DownloadListener.",
                        null,
                        throwable
                );
            }
        }


        @Override
        protected void onError(@NonNull DownloadRunnable.TaskInfo downloadInfo, @NonNull String message) {
            final long taskId = downloadInfo.getId();

            // The two-argument remove only drops the entry if it still points to this runnable.
            runnableMap.remove(taskId, this);

            // The failure code is the task's status passed through
            // DownloadInfo.Companion.normalizeStatus, together with the message from the download
            // logic.
            notifyListener(taskId, new DownloadState.Failed(taskId, new DownloadException(DownloadInfo.Companion.normalizeStatus(downloadInfo.getStatus()), message)), new Function0<Boolean>() {
                public final boolean check() {
                    return updateStatusFor(DownloadTaskRunnable.this, downloadInfo, 2);
                }

                @Override
                public Boolean invoke() {
                    return check();
                }
            });

        }

        @Override
        protected void onComplete(@NonNull DownloadRunnable.TaskInfo downloadInfo) {
            final long taskId = downloadInfo.getId();

            runnableMap.remove(taskId, this);

            // Uses the progress update rather than the status-only one, so the final byte counts
            // are stored along with the completed status.
            notifyListener(taskId, new DownloadState.Completed(taskId), new Function0<Boolean>() {
                public final boolean check() {
                    return updateProgressFor(DownloadTaskRunnable.this, downloadInfo, 2);
                }

                @Override
                public Boolean invoke() {
                    return check();
                }
            });
        }

        @Override
        protected boolean isCancelled(@NonNull DownloadRunnable.TaskInfo downloadInfo, @Nullable FileDescriptor fileDescriptor) {
            try {
                final long taskId = downloadInfo.getId();

                // A cancelled task, which has been deleted, stops at once, with no store write or
                // listener event.
                if (this.state.get() == 3) {
                    Logger.debug$default(
                            logUtils,
                            "DownloadManagerImpl",
                            "Download request canceled. Task: " + downloadInfo.getId() + ".",
                            " Url: " + downloadInfo.getUrl(),
                            null,
                            8,
                            null
                    );
                    return true;
                }

                lock.lock();
                try {
                    // Only a pending pause request (1) becomes paused (2). A running task returns
                    // false and keeps downloading.
                    if (!this.state.compareAndSet(1, 2)) {
                        return false;
                    }

                    runnableMap.remove(taskId, this);
                    // Status 3 is the stored paused status that resumeTask accepts when restarting
                    // from the store.
                    downloadInfo.setStatus(3);

                    if (fileDescriptor != null) {
                        // Flushing before the byte count is stored keeps a later resume from
                        // trusting bytes that never reached disk.
                        fileDescriptor.sync();
                    }

                    notifyListener(taskId, new DownloadState.Paused(taskId), new Function0<Boolean>() {
                        public final boolean check() {
                            return updateProgressFor(DownloadTaskRunnable.this, downloadInfo, 2, 1);
                        }

                        @Override
                        public Boolean invoke() {
                            return check();
                        }
                    });

                    Logger.debug$default(
                            logUtils,
                            "DownloadManagerImpl",
                            "Download request paused. Task: " + downloadInfo.getId() + ".",
                            " Url: " + downloadInfo.getUrl(),
                            null,
                            8,
                            null
                    );

                    return true;
                } finally {
                    lock.unlock();
                }
            } catch (Throwable throwable) {
                // isCancelled declares no checked exceptions, so a SyncFailedException from the
                // flush is rethrown unchecked.
                throw sneakyThrow(throwable);
            }
        }

        /**
         * Static bridge used by the anonymous callbacks to reach the private updateStatus of the
         * given runnable.
         */
        public static final boolean updateStatusFor(DownloadTaskRunnable runnable, DownloadRunnable.TaskInfo downloadInfo, int... excluding) {
            return runnable.updateStatus(downloadInfo, excluding);
        }

        public static final boolean updateProgressFor(DownloadTaskRunnable runnable, DownloadRunnable.TaskInfo downloadInfo, int... excluding) {
            return runnable.updateProgress(downloadInfo, excluding);
        }


        /**
         * Returns false unless the task is running. A second pause, or a pause after cancel,
         * changes nothing.
         */
        public final boolean pause() {
            return state.compareAndSet(0, 1);
        }

        /**
         * Succeeds only from the requested state (1). Once the worker has confirmed the pause (2),
         * this fails and the caller must restart the task from the store.
         */
        public final boolean tryResume() {
            lock.lock();
            try {
                return this.state.compareAndSet(1, 0);
            } finally {
                lock.unlock();
            }
        }

        /**
         * Unconditional, so a paused or pause-requested task also becomes cancelled. Its effect
         * shows only at the worker's next isCancelled check.
         */
        public final void cancel() {
            this.state.set(3);
        }

    }

    /**
     * Carries no members. The marker constructor only forwards to the private one, and the static
     * initializer creates the single instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        Companion = new Companion((DefaultConstructorMarker) null);
    }
}
