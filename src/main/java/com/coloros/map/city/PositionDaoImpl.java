/*
 * Implements PositionDao on a Room database, mapping each Position object to a fifteen-column row
 * of the Position table and back. An insertion adapter and a deletion adapter are built once in
 * the constructor and reused by the write methods. Each write runs inside its own transaction,
 * which commits only if no exception is thrown. The two read methods run a one-off query, look up
 * every column by name and rebuild each row with the fifteen-argument Position constructor, then
 * close the cursor and release the query in a finally block. Unlike MapResource, the key here is a
 * string supplied by the caller and goes into the row unchanged.
 */
package com.coloros.map.city;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.coloros.map.bean.Position;

import java.util.ArrayList;
import java.util.List;

public final class PositionDaoImpl implements PositionDao {
    /**
     * Database that every query and transaction in this class runs against.
     */
    private final RoomDatabase __db;

    /**
     * Shared by insertPosition and insertPositions; its bind step fills all fifteen placeholders
     * from one Position.
     */
    private final EntityInsertionAdapter<Position> __insertionAdapterOfPosition;

    /**
     * Shared by deletePosition and deletePositions; it matches rows on _id only.
     */
    private final EntityDeletionOrUpdateAdapter<Position> __deletionAdapterOfPosition;

    public PositionDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPosition = new EntityInsertionAdapter<Position>(__db) {
            @Override
            public String createQuery() {
                // The _id is bound as given, with no nullif, so the caller supplies the key; OR
                // REPLACE makes an insert with an existing _id overwrite that row, so the same
                // call also serves as an update.
                return "INSERT OR REPLACE INTO `Position` (`_id`,`cityId`,`name`,`description`,`showDirection`,`positionX`,`positionY`,`cityPaths`,`positionPaths`,`startAnimation`,`endAnimation`,`track`,`version`,`fansIds`,`fansIdDirection`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement __statement, Position __value) {
                // Each nullable string binds NULL when absent, since bindString does not take
                // null; placeholder numbers follow the column list, from 1 for _id to 15 for
                // fansIdDirection.
                if (__value.getId() == null) {
                    __statement.bindNull(1);
                } else {
                    __statement.bindString(1, __value.getId());
                }
                if (__value.getCityId() == null) {
                    __statement.bindNull(2);
                } else {
                    __statement.bindString(2, __value.getCityId());
                }
                if (__value.getName() == null) {
                    __statement.bindNull(3);
                } else {
                    __statement.bindString(3, __value.getName());
                }
                if (__value.getDescription() == null) {
                    __statement.bindNull(4);
                } else {
                    __statement.bindString(4, __value.getDescription());
                }
                // Integer fields such as showDirection bind as long and are read back with getInt.
                __statement.bindLong(5, __value.getShowDirection());
                // Coordinates are stored as REAL through bindDouble and read back with getFloat,
                // so any precision beyond a float is dropped on read; a float widened here comes
                // back unchanged, e.g. 1.5f is stored as 1.5 and read as 1.5f.
                __statement.bindDouble(6, __value.getPositionX());
                __statement.bindDouble(7, __value.getPositionY());
                if (__value.getCityPaths() == null) {
                    __statement.bindNull(8);
                } else {
                    __statement.bindString(8, __value.getCityPaths());
                }
                if (__value.getPositionPaths() == null) {
                    __statement.bindNull(9);
                } else {
                    __statement.bindString(9, __value.getPositionPaths());
                }
                // The animation and track values are plain integers and need no null check.
                __statement.bindLong(10, __value.getStartAnimation());
                __statement.bindLong(11, __value.getEndAnimation());
                __statement.bindLong(12, __value.getTrack());
                // version is a string column, unlike the integer columns around it.
                if (__value.getVersion() == null) {
                    __statement.bindNull(13);
                } else {
                    __statement.bindString(13, __value.getVersion());
                }
                if (__value.getFansIds() == null) {
                    __statement.bindNull(14);
                } else {
                    __statement.bindString(14, __value.getFansIds());
                }
                // Placeholder 15 is the last in the statement; a new column needs a placeholder, a
                // bind here and a read in both query methods.
                __statement.bindLong(15, __value.getFansIdDirection());
            }
        };
        this.__deletionAdapterOfPosition = new EntityDeletionOrUpdateAdapter<Position>(__db) {
            @Override
            public String createQuery() {
                // Deletes by the string _id alone; the other fields of the passed Position are
                // ignored.
                return "DELETE FROM `Position` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement __statement, Position __value) {
                // A null id binds NULL, and _id = NULL matches no row, so such a Position deletes
                // nothing.
                if (__value.getId() == null) {
                    __statement.bindNull(1);
                } else {
                    __statement.bindString(1, __value.getId());
                }
            }
        };
    }

    @Override
    public List<Position> getAllPositions() {
        // Reads the whole table with no ordering, so the list order is whatever SQLite returns.
        final String _sql = "SELECT * FROM position";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room's check that this blocking query is not run inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // The cursor is not copied and the query has no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each index is looked up by name once; a renamed or missing column throws here
            // instead of reading the wrong column later.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfShowDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "showDirection");
            final int _cursorIndexOfPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "positionX");
            final int _cursorIndexOfPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "positionY");
            final int _cursorIndexOfCityPaths = CursorUtil.getColumnIndexOrThrow(_cursor, "cityPaths");
            final int _cursorIndexOfPositionPaths = CursorUtil.getColumnIndexOrThrow(_cursor, "positionPaths");
            final int _cursorIndexOfStartAnimation = CursorUtil.getColumnIndexOrThrow(_cursor, "startAnimation");
            final int _cursorIndexOfEndAnimation = CursorUtil.getColumnIndexOrThrow(_cursor, "endAnimation");
            final int _cursorIndexOfTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "track");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfFansIds = CursorUtil.getColumnIndexOrThrow(_cursor, "fansIds");
            final int _cursorIndexOfFansIdDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "fansIdDirection");
            // Pre-sized to the row count; no rows gives an empty list, never null.
            final List<Position> _result = new ArrayList<Position>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Position _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpCityId;
                _tmpCityId = _cursor.getString(_cursorIndexOfCityId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final int _tmpShowDirection;
                _tmpShowDirection = _cursor.getInt(_cursorIndexOfShowDirection);
                final float _tmpPositionX;
                // Read as float to match the constructor, so the stored double is narrowed.
                _tmpPositionX = _cursor.getFloat(_cursorIndexOfPositionX);
                final float _tmpPositionY;
                _tmpPositionY = _cursor.getFloat(_cursorIndexOfPositionY);
                final String _tmpCityPaths;
                _tmpCityPaths = _cursor.getString(_cursorIndexOfCityPaths);
                final String _tmpPositionPaths;
                _tmpPositionPaths = _cursor.getString(_cursorIndexOfPositionPaths);
                final int _tmpStartAnimation;
                _tmpStartAnimation = _cursor.getInt(_cursorIndexOfStartAnimation);
                final int _tmpEndAnimation;
                _tmpEndAnimation = _cursor.getInt(_cursorIndexOfEndAnimation);
                final int _tmpTrack;
                _tmpTrack = _cursor.getInt(_cursorIndexOfTrack);
                final String _tmpVersion;
                _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
                final String _tmpFansIds;
                _tmpFansIds = _cursor.getString(_cursorIndexOfFansIds);
                final int _tmpFansIdDirection;
                _tmpFansIdDirection = _cursor.getInt(_cursorIndexOfFansIdDirection);
                // The id goes in through the constructor, so no setter call follows, unlike the
                // MapResource reads.
                _item = new Position(_tmpId,_tmpCityId,_tmpName,_tmpDescription,_tmpShowDirection,_tmpPositionX,_tmpPositionY,_tmpCityPaths,_tmpPositionPaths,_tmpStartAnimation,_tmpEndAnimation,_tmpTrack,_tmpVersion,_tmpFansIds,_tmpFansIdDirection);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cleanup runs even if a row fails to map, returning the query to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Position> getPositionsByCityId(String cityId) {
        // Matches cityId exactly; a city with no positions gives an empty list.
        final String _sql = "SELECT * FROM position WHERE cityId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null cityId binds NULL, and cityId = NULL is never true, so it gives an empty list.
        if (cityId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, cityId);
        }
        __db.assertNotSuspendingTransaction();
        // Same read path as getAllPositions, only filtered by the bound city id.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfShowDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "showDirection");
            final int _cursorIndexOfPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "positionX");
            final int _cursorIndexOfPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "positionY");
            final int _cursorIndexOfCityPaths = CursorUtil.getColumnIndexOrThrow(_cursor, "cityPaths");
            final int _cursorIndexOfPositionPaths = CursorUtil.getColumnIndexOrThrow(_cursor, "positionPaths");
            final int _cursorIndexOfStartAnimation = CursorUtil.getColumnIndexOrThrow(_cursor, "startAnimation");
            final int _cursorIndexOfEndAnimation = CursorUtil.getColumnIndexOrThrow(_cursor, "endAnimation");
            final int _cursorIndexOfTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "track");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfFansIds = CursorUtil.getColumnIndexOrThrow(_cursor, "fansIds");
            final int _cursorIndexOfFansIdDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "fansIdDirection");
            final List<Position> _result = new ArrayList<Position>(_cursor.getCount());
            // Every matching row becomes one Position, in the order the cursor gives.
            while (_cursor.moveToNext()) {
                final Position _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpCityId;
                _tmpCityId = _cursor.getString(_cursorIndexOfCityId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final int _tmpShowDirection;
                _tmpShowDirection = _cursor.getInt(_cursorIndexOfShowDirection);
                final float _tmpPositionX;
                _tmpPositionX = _cursor.getFloat(_cursorIndexOfPositionX);
                final float _tmpPositionY;
                _tmpPositionY = _cursor.getFloat(_cursorIndexOfPositionY);
                final String _tmpCityPaths;
                _tmpCityPaths = _cursor.getString(_cursorIndexOfCityPaths);
                final String _tmpPositionPaths;
                _tmpPositionPaths = _cursor.getString(_cursorIndexOfPositionPaths);
                final int _tmpStartAnimation;
                _tmpStartAnimation = _cursor.getInt(_cursorIndexOfStartAnimation);
                final int _tmpEndAnimation;
                _tmpEndAnimation = _cursor.getInt(_cursorIndexOfEndAnimation);
                final int _tmpTrack;
                _tmpTrack = _cursor.getInt(_cursorIndexOfTrack);
                final String _tmpVersion;
                _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
                final String _tmpFansIds;
                _tmpFansIds = _cursor.getString(_cursorIndexOfFansIds);
                final int _tmpFansIdDirection;
                _tmpFansIdDirection = _cursor.getInt(_cursorIndexOfFansIdDirection);
                // Arguments follow the constructor's parameter order, which must stay in step with
                // the column reads above.
                _item = new Position(_tmpId,_tmpCityId,_tmpName,_tmpDescription,_tmpShowDirection,_tmpPositionX,_tmpPositionY,_tmpCityPaths,_tmpPositionPaths,_tmpStartAnimation,_tmpEndAnimation,_tmpTrack,_tmpVersion,_tmpFansIds,_tmpFansIdDirection);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertPosition(Position position) {
        // A single-row insert still opens a transaction, so the write commits or rolls back as one
        // unit.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Goes through INSERT OR REPLACE, so a Position whose _id is already stored replaces
            // that row.
            __insertionAdapterOfPosition.insert(position);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertPositions(List<Position> positions) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list shares one transaction: an exception on any item rolls back the ones
            // already written.
            __insertionAdapterOfPosition.insert(positions);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deletePosition(Position position) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Removes the row whose _id matches; a Position with no stored row changes nothing.
            __deletionAdapterOfPosition.handle(position);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deletePositions(List<Position> positions) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Issues one DELETE per item inside the single transaction, so either all matched rows
            // go or, on an exception, none do.
            __deletionAdapterOfPosition.handleMultiple(positions);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
