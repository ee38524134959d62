/*
 * Implements DownloadDao over a Room database with hand-built SQLite statements against the
 * DownloadInfo table. Every write runs in its own transaction, which is marked successful only
 * after the statement executes and is ended in a finally block. Each write returns the row count
 * the statement reports. The conditional status updates build their IN list at call time with one
 * placeholder per expected status, so they compile a fresh statement on every call, while the
 * unconditional update reuses one shared statement. Reads map cursor columns by name into
 * DownloadInfo objects, and observeById wraps the same read in LiveData that reruns when the table
 * changes.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class DownloadDaoImpl implements DownloadDao {
    /**
     * Database that supplies statements, transactions, queries and the invalidation tracker used
     * by observeById.
     */
    private final RoomDatabase __db;
    /**
     * Insert adapter built once in the constructor and shared by every insert call.
     */
    private final EntityInsertionAdapter<DownloadInfo> __insertAdapterOfDownloadInfo;
    /**
     * Pooled statement for the unconditional update; each acquire must be paired with a release so
     * that it can be reused.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

    public DownloadDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertAdapterOfDownloadInfo = new EntityInsertionAdapter<DownloadInfo>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) binds an id of 0 as NULL instead of 0, so a new DownloadInfo with
                // id 0 is inserted without an explicit key; any other id is written as given, and
                // OR ABORT makes a key clash fail the statement.
                return "INSERT OR ABORT INTO `DownloadInfo` (`_id`,`status`,`url`,`localPath`,`fileName`,`downloadedByte`,`totalByte`,`lastModifyTime`,`enablePartialDownload`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DownloadInfo downloadInfo) {
                statement.bindLong(1, downloadInfo.getId());
                statement.bindLong(2, (long) downloadInfo.getStatus());
                // NULL is bound explicitly through bindNull rather than handing a null string to
                // bindString.
                if (downloadInfo.getUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, downloadInfo.getUrl());
                }
                if (downloadInfo.getLocalPath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, downloadInfo.getLocalPath());
                }
                if (downloadInfo.getFileName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, downloadInfo.getFileName());
                }
                statement.bindLong(6, downloadInfo.getDownloadedByte());
                statement.bindLong(7, downloadInfo.getTotalByte());
                statement.bindLong(8, downloadInfo.getLastModifyTime());
                // The flag is stored as 1 or 0; the readers turn any nonzero value back into true.
                statement.bindLong(9, (long) (downloadInfo.getEnablePartialDownload() ? 1 : 0));
            }
        };
        // Unconditional write of status, byte counts and time for the matching _id.
        this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE DownloadInfo SET status = ?, downloadedByte = ?, totalByte = ?, lastModifyTime = ? WHERE _id = ?";
            }
        };
    }

    @Override
    public int updateStatus(long id, int status, long downloadedByte, long totalByte, long lastModifyTime) {
        this.__db.assertNotSuspendingTransaction();
        // The statement is taken from the pool before binding and handed back in the finally
        // block, so a failed update still returns it.
        SupportSQLiteStatement statement = this.__preparedStmtOfUpdateStatus.acquire();
        // Bind order mirrors the placeholders: the four SET values first, then the id last at
        // position 5.
        statement.bindLong(1, (long) status);
        statement.bindLong(2, downloadedByte);
        statement.bindLong(3, totalByte);
        statement.bindLong(4, lastModifyTime);
        statement.bindLong(5, id);
        this.__db.beginTransaction();
        try {
            // Gives 1 when the id exists and 0 when it does not; the current status plays no part
            // in this update.
            int updated = statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return updated;
        } finally {
            // If executeUpdateDelete throws, the transaction ends without setTransactionSuccessful
            // and the update is rolled back.
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateStatus.release(statement);
        }
    }

    /**
     * Compare-and-set write: the row changes only if its current status is one of expectedStatus,
     * so a result of 0 tells the caller the id is absent or its status had moved away from every
     * expected value.
     */
    @Override
    public int updateStatusIn(long id, int status, long downloadedByte, long totalByte, long lastModifyTime, int[] expectedStatus) {
        this.__db.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("UPDATE DownloadInfo SET status = ");
        builder.append("?");
        builder.append(", downloadedByte = ");
        builder.append("?");
        builder.append(", totalByte = ");
        builder.append("?");
        builder.append(", lastModifyTime = ");
        builder.append("?");
        builder.append(" WHERE _id = ");
        builder.append("?");
        builder.append(" AND status IN (");
        int length = expectedStatus.length;
        // appendPlaceholders writes one comma-separated ? per expected status; for expectedStatus
        // {1, 2} the statement ends with AND status IN (?,?).
        StringUtil.appendPlaceholders(builder, length);
        builder.append(")");
        String sql = builder.toString();
        // Compiled on each call because the placeholder count depends on the array length.
        SupportSQLiteStatement statement = this.__db.compileStatement(sql);
        long statusValue = (long) status;
        statement.bindLong(1, statusValue);
        statement.bindLong(2, downloadedByte);
        statement.bindLong(3, totalByte);
        statement.bindLong(4, lastModifyTime);
        statement.bindLong(5, id);
        // Expected values follow the five fixed parameters, so with {1, 2} they bind at positions
        // 6 and 7.
        int index = 6;
        for (int expected : expectedStatus) {
            statement.bindLong(index, (long) expected);
            index++;
        }
        this.__db.beginTransaction();
        try {
            int updated = statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return updated;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Same guarded update as updateStatusIn, but it writes only status and lastModifyTime and
     * leaves the byte counts as stored.
     */
    @Override
    public int updateStatusIfIn(long id, int status, long lastModifyTime, int[] expectedStatus) {
        this.__db.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("UPDATE DownloadInfo SET status = ");
        builder.append("?");
        builder.append(", lastModifyTime = ");
        builder.append("?");
        builder.append(" WHERE _id = ");
        builder.append("?");
        builder.append(" AND status IN (");
        int length = expectedStatus.length;
        StringUtil.appendPlaceholders(builder, length);
        builder.append(")");
        String sql = builder.toString();
        SupportSQLiteStatement statement = this.__db.compileStatement(sql);
        long statusValue = (long) status;
        statement.bindLong(1, statusValue);
        statement.bindLong(2, lastModifyTime);
        statement.bindLong(3, id);
        // Three fixed parameters come before the list here, so the first expected status binds at
        // position 4.
        int index = 4;
        for (int expected : expectedStatus) {
            statement.bindLong(index, (long) expected);
            index++;
        }
        this.__db.beginTransaction();
        try {
            int updated = statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return updated;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Deletes every row whose _id is in the list and returns how many were removed; ids with no
     * row are not counted.
     */
    @Override
    public int deleteByIds(List<Long> ids) {
        this.__db.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM DownloadInfo WHERE _id IN (");
        // One placeholder per list element, so three ids produce _id IN (?,?,?).
        StringUtil.appendPlaceholders(builder, ids.size());
        builder.append(")");
        String sql = builder.toString();
        SupportSQLiteStatement statement = this.__db.compileStatement(sql);
        int index = 1;
        for (Long id : ids) {
            // A null element binds SQL NULL, which equals no _id, so it deletes nothing.
            if (id == null) {
                statement.bindNull(index);
            } else {
                statement.bindLong(index, id.longValue());
            }
            index++;
        }
        this.__db.beginTransaction();
        try {
            int deleted = statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return deleted;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns the row id of the new row from insertAndReturnId; the transaction is marked
     * successful only when the adapter returns normally.
     */
    @Override
    public long insert(DownloadInfo downloadInfo) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            long rowId = this.__insertAdapterOfDownloadInfo.insertAndReturnId(downloadInfo);
            this.__db.setTransactionSuccessful();
            return rowId;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns null when no row has this id; otherwise it returns the matching row as a new
     * DownloadInfo.
     */
    @Override
    public DownloadInfo getById(long id) {
        // RoomSQLiteQuery comes from a shared pool, so it is released in the finally block after
        // the cursor is closed.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DownloadInfo WHERE _id = ?", 1);
        query.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        DownloadInfo downloadInfo = null;
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Columns are found by name, so the result does not depend on the column order of
            // SELECT *; a missing column throws before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
            int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
            int downloadedByteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadedByte");
            int totalByteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "totalByte");
            int lastModifyTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastModifyTime");
            int enablePartialDownloadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "enablePartialDownload");
            // moveToFirst is false for an empty result, which leaves downloadInfo null.
            if (cursor.moveToFirst()) {
                long rowId = cursor.getLong(idIndex);
                int status = cursor.getInt(statusIndex);
                String url = cursor.getString(urlIndex);
                String localPath = cursor.getString(localPathIndex);
                String fileName = cursor.getString(fileNameIndex);
                long downloadedByte = cursor.getLong(downloadedByteIndex);
                long totalByte = cursor.getLong(totalByteIndex);
                long lastModifyTime = cursor.getLong(lastModifyTimeIndex);
                // Any stored value other than 0 reads as true, which matches the 1 or 0 written by
                // the insert adapter.
                boolean enablePartialDownload = true;
                if (cursor.getInt(enablePartialDownloadIndex) == 0) {
                    enablePartialDownload = false;
                }
                downloadInfo = new DownloadInfo(rowId, status, url, localPath, fileName, downloadedByte, totalByte, lastModifyTime, enablePartialDownload);
            }
            return downloadInfo;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Like updateStatusIfIn, but the row also matches whenever its current status lies between 100
     * and 600 inclusive, so expectedStatus only needs values outside that range; with
     * expectedStatus {3}, a row at 404 matches and a row at 1 does not.
     */
    @Override
    public int updateIfActive(long id, int status, long lastModifyTime, int[] expectedStatus) {
        this.__db.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("UPDATE DownloadInfo SET status = ");
        builder.append("?");
        builder.append(", lastModifyTime = ");
        builder.append("?");
        builder.append(" WHERE _id = ");
        builder.append("?");
        // The range test and the IN list are joined by OR inside one pair of parentheses so that
        // the _id condition still applies to both.
        builder.append(" AND ((status >= 100 AND status <= 600) OR status IN (");
        int length = expectedStatus.length;
        StringUtil.appendPlaceholders(builder, length);
        // Two closing parentheses are needed: one closes the IN list and one closes the OR group.
        builder.append("))");
        String sql = builder.toString();
        SupportSQLiteStatement statement = this.__db.compileStatement(sql);
        long statusValue = (long) status;
        statement.bindLong(1, statusValue);
        statement.bindLong(2, lastModifyTime);
        statement.bindLong(3, id);
        int index = 4;
        for (int expected : expectedStatus) {
            statement.bindLong(index, (long) expected);
            index++;
        }
        this.__db.beginTransaction();
        try {
            int updated = statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return updated;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns every row in the order the cursor yields them, which the query does not fix; an
     * empty table gives an empty list.
     */
    @Override
    public List<DownloadInfo> getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DownloadInfo", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
            int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
            int downloadedByteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadedByte");
            int totalByteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "totalByte");
            int lastModifyTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastModifyTime");
            int enablePartialDownloadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "enablePartialDownload");
            // The capacity is the cursor's row count, so the list does not need to grow while rows
            // are added.
            List<DownloadInfo> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long rowId = cursor.getLong(idIndex);
                int status = cursor.getInt(statusIndex);
                String url = cursor.getString(urlIndex);
                String localPath = cursor.getString(localPathIndex);
                String fileName = cursor.getString(fileNameIndex);
                long downloadedByte = cursor.getLong(downloadedByteIndex);
                long totalByte = cursor.getLong(totalByteIndex);
                long lastModifyTime = cursor.getLong(lastModifyTimeIndex);
                // A nonzero enablePartialDownload reads as true, the same rule getById applies.
                list.add(new DownloadInfo(rowId, status, url, localPath, fileName, downloadedByte, totalByte, lastModifyTime, cursor.getInt(enablePartialDownloadIndex) != 0));
            }
            return list;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns LiveData that runs the same single-row read as getById and reruns it whenever Room
     * reports a change to the DownloadInfo table; it emits null while no row has this id.
     */
    @Override
    public LiveData<DownloadInfo> observeById(long id) {
        // The query is acquired and bound once and reused for every rerun, so it cannot be
        // released after the first read.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DownloadInfo WHERE _id = ?", 1);
        query.bindLong(1, id);
        // The table-name array is what the invalidation tracker watches; false means the read does
        // not run inside a transaction.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"DownloadInfo"}, false, new Callable<DownloadInfo>() {
            @Override
            public DownloadInfo call() {
                Cursor cursor = DBUtil.query(DownloadDaoImpl.this.__db, query, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
                    int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                    int downloadedByteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadedByte");
                    int totalByteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "totalByte");
                    int lastModifyTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastModifyTime");
                    int enablePartialDownloadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "enablePartialDownload");
                    DownloadInfo downloadInfo = null;
                    if (cursor.moveToFirst()) {
                        long rowId = cursor.getLong(idIndex);
                        int status = cursor.getInt(statusIndex);
                        String url = cursor.getString(urlIndex);
                        String localPath = cursor.getString(localPathIndex);
                        String fileName = cursor.getString(fileNameIndex);
                        long downloadedByte = cursor.getLong(downloadedByteIndex);
                        long totalByte = cursor.getLong(totalByteIndex);
                        long lastModifyTime = cursor.getLong(lastModifyTimeIndex);
                        boolean enablePartialDownload = true;
                        if (cursor.getInt(enablePartialDownloadIndex) == 0) {
                            enablePartialDownload = false;
                        }
                        downloadInfo = new DownloadInfo(rowId, status, url, localPath, fileName, downloadedByte, totalByte, lastModifyTime, enablePartialDownload);
                    }
                    return downloadInfo;
                } finally {
                    // Only the cursor is closed on each run, and the query stays bound for the
                    // next invalidation.
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query is returned only when this callable is finalized, once the
                // LiveData and its callable become unreachable.
                query.release();
            }
        });
    }
}
