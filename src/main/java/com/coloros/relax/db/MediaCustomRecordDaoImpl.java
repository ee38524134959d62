/*
 * Implements MediaCustomRecordDao on the listen_media_custom_record table with Room's support
 * classes, one SQLite statement per operation. Reads bind the media id into a pooled
 * RoomSQLiteQuery and map every cursor row to a MediaCustomRecord. Inserts and deletes each run in
 * their own transaction, so a failure leaves nothing half-applied. The single-id delete reuses one
 * shared statement built in the constructor. The list deletes compile a new statement sized to the
 * list. Every method first runs Room's check against blocking calls made inside a suspending
 * (coroutine) transaction.
 */
package com.coloros.relax.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.coloros.relax.bean.MediaCustomRecord;

import java.util.ArrayList;
import java.util.List;

public final class MediaCustomRecordDaoImpl implements MediaCustomRecordDao {
    private final RoomDatabase database;
    /**
     * Built once in the constructor; each execution of its INSERT binds one MediaCustomRecord.
     */
    private final EntityInsertionAdapter<MediaCustomRecord> insertionAdapter;
    private final SharedSQLiteStatement deleteAdapter;

    public MediaCustomRecordDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // INSERT OR REPLACE makes a row that conflicts on a primary or unique key replace the
        // stored row instead of raising an error.
        this.insertionAdapter = new EntityInsertionAdapter<MediaCustomRecord>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `listen_media_custom_record` (`mediaId`,`index`,`trackId`,`volume`,`order`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MediaCustomRecord mediaCustomRecord) {
                // Bind positions 1 to 5 follow the column order in the INSERT text; null ids bind
                // SQL NULL, and the numeric fields are bound with bindLong.
                if (mediaCustomRecord.getMediaId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, mediaCustomRecord.getMediaId());
                }
                statement.bindLong(2, mediaCustomRecord.getIndex());
                if (mediaCustomRecord.getTrackId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, mediaCustomRecord.getTrackId());
                }
                statement.bindLong(4, mediaCustomRecord.getVolume());
                statement.bindLong(5, mediaCustomRecord.getOrder());
            }
        };
        // Compiled once per DAO and lent out through acquire/release, so repeated single-id
        // deletes reuse it instead of recompiling the SQL.
        this.deleteAdapter = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM listen_media_custom_record WHERE mediaId=?";
            }
        };
    }

    @Override
    public List<MediaCustomRecord> getByMediaId(String mediaId) {
        // Takes a query from Room's pool with one argument slot; the finally block must release it
        // so the pool gets it back.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM listen_media_custom_record WHERE mediaId=?", 1);
        // A null id binds NULL, and mediaId=NULL is never true in SQL, so a null id yields an
        // empty list.
        if (mediaId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, mediaId);
        }
        this.database.assertNotSuspendingTransaction();
        // No in-memory copy of the cursor and no cancellation signal.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Column indexes are resolved by name once, before the loop; a missing column throws
            // instead of reading a wrong column.
            int mediaIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "mediaId");
            int indexColumn = CursorUtil.getColumnIndexOrThrow(cursor, "index");
            int trackIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "trackId");
            int volumeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "volume");
            int orderColumn = CursorUtil.getColumnIndexOrThrow(cursor, "order");
            // Presized to the row count; with no matching rows the method returns an empty list,
            // not null.
            List<MediaCustomRecord> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new MediaCustomRecord(cursor.getString(mediaIdColumn), cursor.getInt(indexColumn), cursor.getString(trackIdColumn), cursor.getInt(volumeColumn), cursor.getInt(orderColumn)));
            }
            return arrayList;
        } finally {
            // The cursor is closed before the query goes back to the pool, and both steps run even
            // if row mapping throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public void deleteByMediaIds(List<String> mediaIds) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM listen_media_custom_record WHERE mediaId IN (");
        // one placeholder per id
        StringUtil.appendPlaceholders(builder, mediaIds.size());
        builder.append(")");
        // The SQL is built on each call because the IN list length varies; for three ids it reads
        // "WHERE mediaId IN (?,?,?)".
        SupportSQLiteStatement statement = this.database.compileStatement(builder.toString());
        // SQLite parameters are 1-based, so the counter starts at 1 and moves forward once per
        // element, in list order.
        int i = 1;
        for (String mediaId : mediaIds) {
            if (mediaId == null) {
                statement.bindNull(i);
            } else {
                statement.bindString(i, mediaId);
            }
            i++;
        }
        // Binding happens before the transaction; only the execute runs inside it, and the
        // deleted-row count is discarded.
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteByMediaId(String mediaId) {
        this.database.assertNotSuspendingTransaction();
        // Borrows the shared statement; releasing it in finally returns it even when the delete
        // throws.
        SupportSQLiteStatement statement = this.deleteAdapter.acquire();
        if (mediaId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, mediaId);
        }
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAdapter.release(statement);
        }
    }

    @Override
    public void deleteByTrackIds(List<String> trackIds) {
        // Same steps as deleteByMediaIds, but matched on trackId, so records of any media that use
        // one of these tracks are removed.
        this.database.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM listen_media_custom_record WHERE trackId IN (");
        // one placeholder per id
        StringUtil.appendPlaceholders(builder, trackIds.size());
        builder.append(")");
        SupportSQLiteStatement statement = this.database.compileStatement(builder.toString());
        int i = 1;
        for (String trackId : trackIds) {
            if (trackId == null) {
                statement.bindNull(i);
            } else {
                statement.bindString(i, trackId);
            }
            i++;
        }
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<MediaCustomRecord> records) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All records go in under one transaction: if any insert throws, endTransaction runs
            // without setTransactionSuccessful and none of the batch is kept.
            this.insertionAdapter.insert(records);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
