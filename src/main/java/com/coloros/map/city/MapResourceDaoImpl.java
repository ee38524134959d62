/*
 * Implements MapResourceDao on a Room database by turning MapResource objects into rows of the
 * MapResource table and back. Writes go through statements built once in the constructor: an
 * insertion adapter, a deletion adapter and two shared UPDATE statements. Each write runs inside
 * its own transaction, which commits only if the statement finishes without throwing. Reads build
 * a one-off query and map each cursor row through the same column names the insert uses. The
 * resource type is stored as an integer code from MapResourceTypes and isPrepared as 1 or 0, so
 * reads must reverse those same mappings.
 */
package com.coloros.map.city;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.coloros.map.bean.MapResource;
import com.coloros.map.download.MapResourceTypes;

import java.util.ArrayList;
import java.util.List;

public final class MapResourceDaoImpl implements MapResourceDao {
    /**
     * Database that every method runs against; it also owns the transactions that each write opens
     * and closes.
     */
    private final RoomDatabase __db;

    /**
     * Built once and reused by insertResources; its bind step fills the seven placeholders from
     * one MapResource.
     */
    private final EntityInsertionAdapter<MapResource> __insertionAdapterOfMapResource;

    /**
     * Used by deleteResources; it matches rows on _id only, so the other fields of the passed
     * objects do not affect which row goes.
     */
    private final EntityDeletionOrUpdateAdapter<MapResource> __deletionAdapterOfMapResource;

    /**
     * Shared statement for updatePrepared; acquire hands out a compiled statement and release must
     * give it back, which the finally block ensures.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdatePrepared;

    /**
     * Shared statement for updateNoMixAudioPath, acquired and released the same way.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateNoMixAudioPath;

    public MapResourceDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMapResource = new EntityInsertionAdapter<MapResource>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an object whose id is still 0 lets
                // the database choose the key, while a nonzero id targets that row; OR REPLACE
                // overwrites a conflicting row, such as one with the same _id, instead of failing.
                return "INSERT OR REPLACE INTO `MapResource` (`_id`,`type`,`url`,`md5`,`localPath`,`isPrepared`,`noMixAudioPath`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement __statement, MapResource __value) {
                // Placeholder indexes follow the column list above, from 1 for _id up to 7 for
                // noMixAudioPath; reordering one side without the other shifts values into the
                // wrong columns.
                __statement.bindLong(1, __value.getId());
                int __tmp;
                // The enum is stored as its integer code; codeToType in the read methods must map
                // this code back to the same type.
                __tmp = MapResourceTypes.typeToCode(__value.getType());
                __statement.bindLong(2, __tmp);
                // Nullable strings bind as SQL NULL, because bindString does not take null.
                if (__value.getUrl() == null) {
                    __statement.bindNull(3);
                } else {
                    __statement.bindString(3, __value.getUrl());
                }
                if (__value.getMd5() == null) {
                    __statement.bindNull(4);
                } else {
                    __statement.bindString(4, __value.getMd5());
                }
                if (__value.getLocalPath() == null) {
                    __statement.bindNull(5);
                } else {
                    __statement.bindString(5, __value.getLocalPath());
                }
                final int __tmp_1;
                // Stored as 1 or 0; the readers treat any nonzero value as true.
                __tmp_1 = __value.isPrepared() ? 1 : 0;
                __statement.bindLong(6, __tmp_1);
                if (__value.getNoMixAudioPath() == null) {
                    __statement.bindNull(7);
                } else {
                    __statement.bindString(7, __value.getNoMixAudioPath());
                }
            }
        };
        this.__deletionAdapterOfMapResource = new EntityDeletionOrUpdateAdapter<MapResource>(__db) {
            @Override
            public String createQuery() {
                // Deletes by _id alone; an object whose id matches no stored row deletes nothing.
                return "DELETE FROM `MapResource` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement __statement, MapResource __value) {
                __statement.bindLong(1, __value.getId());
            }
        };
        this.__preparedStmtOfUpdatePrepared = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // updatePrepared binds isPrepared, localPath and _id as indexes 1, 2 and 3. The
                // lowercase table name still reaches the MapResource table because SQLite matches
                // table names without regard to case.
                final String _query = "UPDATE mapresource SET isPrepared=?, localPath=? WHERE _id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateNoMixAudioPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Bound by updateNoMixAudioPath with the path at index 1 and the id at index 2.
                final String _query = "UPDATE mapresource SET noMixAudioPath=? WHERE _id=?";
                return _query;
            }
        };
    }

    @Override
    public MapResource findResourceById(int id) {
        final String _sql = "SELECT * FROM mapresource WHERE _id = ?";
        // Takes a pooled query with one bind slot; the finally block releases it back to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // Room's check that this blocking call is not made from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        final RoomDatabase _db = __db;
        // false means the cursor is used as returned rather than copied, and null means the query
        // has no cancellation signal.
        final Cursor _cursor = DBUtil.query(_db, _statement, false, null);
        try {
            // Column positions are looked up by name once before reading; a missing column throws
            // rather than reading the wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            final int _cursorIndexOfPrepared = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrepared");
            final int _cursorIndexOfNoMixAudioPath = CursorUtil.getColumnIndexOrThrow(_cursor, "noMixAudioPath");
            final MapResource _result;
            // Only the first row is read; with no matching id the method returns null, so callers
            // must handle a null result.
            if (_cursor.moveToFirst()) {
                final MapResource.Type _tmpType;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfType);
                // Reverses typeToCode from the insert adapter.
                _tmpType = MapResourceTypes.codeToType(_tmp_10);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpMd5;
                _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                final String _tmpLocalPath;
                _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                final boolean _tmpPrepared;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfPrepared);
                // Any nonzero stored value reads as true, e.g. 1 gives true and 0 gives false.
                _tmpPrepared = _tmp_11 != 0;
                final String _tmpNoMixAudioPath;
                _tmpNoMixAudioPath = _cursor.getString(_cursorIndexOfNoMixAudioPath);
                // The constructor takes no id, so the key is set afterwards from the _id column.
                _result = new MapResource(_tmpType,_tmpUrl,_tmpMd5,_tmpLocalPath,_tmpPrepared,_tmpNoMixAudioPath);
                _result.setId(_cursor.getInt(_cursorIndexOfId));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query happen even if mapping throws, so neither
            // is left open.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public MapResource findResourceByUrl(String url) {
        final String _sql = "SELECT * FROM mapresource WHERE url = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null url binds NULL, and since url = NULL is never true in SQL, a null argument
        // returns null.
        if (url == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, url);
        }
        __db.assertNotSuspendingTransaction();
        final RoomDatabase _db = __db;
        final Cursor _cursor = DBUtil.query(_db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            final int _cursorIndexOfPrepared = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrepared");
            final int _cursorIndexOfNoMixAudioPath = CursorUtil.getColumnIndexOrThrow(_cursor, "noMixAudioPath");
            final MapResource _result;
            // If several rows share the url, only the first the cursor returns is used; without
            // ORDER BY, which one comes first is not fixed.
            if (_cursor.moveToFirst()) {
                final MapResource.Type _tmpType;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfType);
                _tmpType = MapResourceTypes.codeToType(_tmp_10);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpMd5;
                _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                final String _tmpLocalPath;
                _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                final boolean _tmpPrepared;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfPrepared);
                _tmpPrepared = _tmp_11 != 0;
                final String _tmpNoMixAudioPath;
                _tmpNoMixAudioPath = _cursor.getString(_cursorIndexOfNoMixAudioPath);
                _result = new MapResource(_tmpType,_tmpUrl,_tmpMd5,_tmpLocalPath,_tmpPrepared,_tmpNoMixAudioPath);
                // As in findResourceById, the id is set after construction.
                _result.setId(_cursor.getInt(_cursorIndexOfId));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MapResource> getAllResources() {
        final String _sql = "SELECT * FROM mapresource";
        // No arguments, so the query is acquired with zero bind slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            final int _cursorIndexOfPrepared = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrepared");
            final int _cursorIndexOfNoMixAudioPath = CursorUtil.getColumnIndexOrThrow(_cursor, "noMixAudioPath");
            // Sized to the row count up front; an empty table gives an empty list, never null.
            final List<MapResource> _result = new ArrayList<MapResource>(_cursor.getCount());
            // The cursor starts before the first row, so this loop visits every row once.
            while (_cursor.moveToNext()) {
                final MapResource _item;
                final MapResource.Type _tmpType;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfType);
                _tmpType = MapResourceTypes.codeToType(_tmp_10);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpMd5;
                _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                final String _tmpLocalPath;
                _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                final boolean _tmpPrepared;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfPrepared);
                _tmpPrepared = _tmp_11 != 0;
                final String _tmpNoMixAudioPath;
                _tmpNoMixAudioPath = _cursor.getString(_cursorIndexOfNoMixAudioPath);
                _item = new MapResource(_tmpType,_tmpUrl,_tmpMd5,_tmpLocalPath,_tmpPrepared,_tmpNoMixAudioPath);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void updateNoMixAudioPath(int id, String noMixAudioPath) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNoMixAudioPath.acquire();
        int _argIndex = 1;
        // A null path binds NULL, clearing the stored value.
        if (noMixAudioPath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, noMixAudioPath);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the change back.
        __db.beginTransaction();
        try {
            // The count of changed rows is dropped, so an id with no row changes nothing and
            // reports nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Release sits in finally after endTransaction, so the shared statement is returned
            // even on failure and can serve the next call.
            __preparedStmtOfUpdateNoMixAudioPath.release(_stmt);
        }
    }

    @Override
    public void updatePrepared(int id, String localPath, boolean isPrepared) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePrepared.acquire();
        int _argIndex = 1;
        final int _tmp;
        // Stored as 1 or 0 to match how the readers decode it.
        _tmp = isPrepared ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (localPath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, localPath);
        }
        _argIndex = 3;
        // The id fills the third placeholder, in the WHERE clause.
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdatePrepared.release(_stmt);
        }
    }

    @Override
    public void insertResources(List<MapResource> resources) {
        __db.assertNotSuspendingTransaction();
        // The whole list is written in one transaction, so an exception partway through leaves
        // none of its rows stored.
        __db.beginTransaction();
        try {
            // Each item goes through INSERT OR REPLACE, so a resource whose _id already exists
            // overwrites that row.
            __insertionAdapterOfMapResource.insert(resources);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteResources(List<MapResource> resources) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Deletes each item by _id inside the one transaction; items with no matching row
            // remove nothing and raise no error.
            __deletionAdapterOfMapResource.handleMultiple(resources);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
