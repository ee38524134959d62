/*
 * Wraps a DownloadDao and forwards inserts, deletes, reads and guarded status writes to it,
 * turning row counts into booleans for DownloadStatusUpdater. The Companion builds instances over
 * the dao of the shared NetworkDatabase. Only getRepositoryRestoringTasks rewrites rows left in
 * status 1 or 2 to status 3 while the constructor runs, so that variant performs database writes
 * on the calling thread.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.oplus.uxsupportlib.uxnetwork.internal.NetworkDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 下载信息仓库
 */
public final class DownloadRepository implements DownloadStatusUpdater {
    /**
     * 伴生对象
     */
    public static final Companion Companion = new Companion(null);
    /**
     * 下载数据访问对象
     */
    private final DownloadDao dao;

    /**
     * 私有构造函数
     * @param dao 数据库访问对象
     * @param restoreTasks 是否将进行中和等待中的任务置为暂停状态
     */
    private DownloadRepository(DownloadDao dao, boolean restoreTasks) {
        this.dao = dao;
        if (restoreTasks) {
            // Each matching row is rewritten unconditionally with its stored byte counts and
            // lastModifyTime, so only the status changes.
            for (DownloadInfo downloadInfo : this.dao.getAll()) {
                if (2 == downloadInfo.getStatus() || 1 == downloadInfo.getStatus()) {
                    this.dao.updateStatus(downloadInfo.getId(), 3, downloadInfo.getDownloadedByte(), downloadInfo.getTotalByte(),
                            downloadInfo.getLastModifyTime());
                }
            }
        }
    }

    // 合成构造函数
    DownloadRepository(DownloadDao downloadDao, boolean restoreTasks, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask forces restoreTasks to false whatever value was passed; marker is ignored.
        this(downloadDao, (mask & 2) != 0 ? false : restoreTasks);
    }

    public DownloadRepository(DownloadDao downloadDao, boolean restoreTasks, DefaultConstructorMarker marker) {
        this(downloadDao, restoreTasks);
    }

    /**
     * 删除数据库任务
     * @param id 任务id
     * @return 删除的任务数量
     */
    public int deleteByIds(long... id) {
        Intrinsics.checkNotNullParameter(id, "id");
        // The varargs array becomes a list for the dao; calling with no ids passes an empty list.
        return this.dao.deleteByIds(kotlin.collections.ArraysKt.toList(id));
    }

    public long insert(DownloadInfo downloadInfo) {
        Intrinsics.checkNotNullParameter(downloadInfo, "downloadInfo");
        return this.dao.insert(downloadInfo);
    }

    public DownloadInfo getById(long id) {
        return this.dao.getById(id);
    }

    @Override
    public boolean updateStatusIfInList(long id, int status, long downloadedByte, long totalByte, long lastModifyTime, int... expectedStatus) {
        Intrinsics.checkNotNullParameter(expectedStatus, "expectedStatus");
        // True when at least one row changed, which means the id existed and its status was in
        // expectedStatus.
        return this.dao.updateStatusIn(id, status, downloadedByte, totalByte, lastModifyTime, expectedStatus) > 0;
    }

    @Override
    public boolean updateStatusIfInMode(long id, int status, long lastModifyTime, boolean activeMode, int... expectedStatus) {
        Intrinsics.checkNotNullParameter(expectedStatus, "expectedStatus");
        // activeMode picks updateIfActive, which also accepts any current status from 100 to 600;
        // otherwise only the listed statuses match.
        return activeMode ? this.dao.updateIfActive(id, status, lastModifyTime, expectedStatus) > 0 : this.dao.updateStatusIfIn(id, status, lastModifyTime, expectedStatus) > 0;
    }

    public LiveData<DownloadInfo> observeById(long id) {
        return this.dao.observeById(id);
    }

    /**
     * 仓库的伴生对象
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final DownloadRepository getRepository(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Mask 2 makes this repository skip the restore pass.
            return new DownloadRepository(NetworkDatabase.Companion.getInstance(context).downloadDao(), false, 2,
                    null);
        }

        public final DownloadRepository getRepositoryRestoringTasks(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Uses the persistent database and resets states 1 and 2 to 3 during construction.
            return new DownloadRepository(NetworkDatabase.Companion.getInstance(context).downloadDao(), true, null);
        }
    }
}
