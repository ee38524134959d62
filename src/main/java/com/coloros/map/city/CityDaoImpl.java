/*
 * Stores City rows in a Room database, reads them back, and assembles each city with its Position
 * rows and the MapResource rows that cities and positions refer to by numeric id. Writes go
 * through statement holders that the constructor builds once. Each write runs in its own
 * transaction. The two resource-loading reads scan the city cursor twice. A first pass gathers
 * city ids and resource ids into keyed collections; the two private fetch helpers fill those
 * collections in place with batched IN queries; a second pass builds CityWithResource objects by
 * looking each relation up. The position helper repeats that same collect, fetch and build pattern
 * one level down for each position's animations and track.
 */
package com.coloros.map.city;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.coloros.map.bean.City;
import com.coloros.map.bean.CityWithResource;
import com.coloros.map.bean.MapResource;
import com.coloros.map.bean.Position;
import com.coloros.map.bean.PositionWithResources;
import com.coloros.map.download.MapResourceTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements CityDao. The only fields are the database and the statement holders built in the
 * constructor, so repeated calls on one instance share those holders. The relation helpers below
 * are called only from inside the transactions opened by getCitiesWithResources and
 * findCityWithResource.
 */
public final class CityDaoImpl implements CityDao {
    /**
     * Database that every query, update and transaction in this class goes through. Each adapter
     * and shared statement below is bound to it at construction, so all of them act on the same
     * database.
     */
    private final RoomDatabase __db;

    /**
     * Writes a whole City row with INSERT OR REPLACE, binding all 27 columns in the order of its
     * column list; used only by insertCity.
     */
    private final EntityInsertionAdapter<City> __insertionAdapterOfCity;

    /**
     * Deletes a City by matching its _id alone; every other field of the object passed in is
     * ignored. Used only by deleteCity.
     */
    private final EntityDeletionOrUpdateAdapter<City> __deletionAdapterOfCity;

    /**
     * Reusable statement that sets downloadStatus for one _id; acquired and released by
     * updateCityDownloadStatus.
     */
    private final SharedSQLiteStatement __updateAdapterOfCityAsDownload;

    /**
     * Reusable statement that overwrites the serialized resourceTaskIds text for one _id; used by
     * updateCityResourceTaskIds.
     */
    private final SharedSQLiteStatement __updateAdapterOfCityAsTaskIds;

    /**
     * Reusable statement that sets positionLanguage for one _id; used by
     * updateCityPositionLanguage.
     */
    private final SharedSQLiteStatement __updateAdapterOfCityAsPositionLanguage;

    /**
     * Reusable statement that writes the position column for one _id; used by updateCityPath, and
     * position is the column both list queries sort on.
     */
    private final SharedSQLiteStatement __updateAdapterOfCityAsPosition;

    /**
     * 按 cityId 批量加载 Position 及其关联资源
     */
    private void __fetchRelationshipPositionWithResources(
            final ArrayMap<String, ArrayList<PositionWithResources>> _map) {
        // The key set is taken once and used both to count the placeholders and to bind their
        // values, so the IN list and its arguments follow the same iteration order.
        final Set<String> __mapKeySet = _map.keySet();
        // An empty map means the caller read no city rows, so no query is issued and nothing is
        // added to any list.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // SQLite caps how many ? parameters one statement may carry, so a map larger than
        // MAX_BIND_PARAMETER_CNT is split into chunks that each go through a recursive call. For
        // example, with a limit of 999, a map of 2,500 city ids is sent as chunks of 999, 999 and
        // 502 keys, giving three queries instead of one statement that would be refused.
        if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // Each chunk holds the caller's own list objects as its values, so positions appended
            // during the recursive call land directly in the caller's lists and nothing has to be
            // copied back afterwards.
            ArrayMap<String, ArrayList<PositionWithResources>> _tmpInnerMap = new ArrayMap<String, ArrayList<PositionWithResources>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                // keyAt and valueAt walk the ArrayMap by index, which keeps each city id paired
                // with the list it owns.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                // A full chunk is sent at once and a fresh map started, so no chunk ever holds
                // more keys than the limit allows.
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    __fetchRelationshipPositionWithResources(_tmpInnerMap);
                    _tmpInnerMap = new ArrayMap<String, ArrayList<PositionWithResources>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            // Sends the remainder. When the key count is an exact multiple of the limit, _tmpIndex
            // is back at zero here and no empty chunk is sent.
            if(_tmpIndex > 0) {
                __fetchRelationshipPositionWithResources(_tmpInnerMap);
            }
            // Returning here keeps the oversized map from falling through and being bound as a
            // single query.
            return;
        }
        // The SQL text is assembled per call because the number of placeholders depends on how
        // many city ids this call carries.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `_id`,`cityId`,`name`,`description`,`showDirection`,`positionX`,`positionY`,`cityPaths`,`positionPaths`,`startAnimation`,`endAnimation`,`track`,`version`,`fansIds`,`fansIdDirection` FROM `Position` WHERE `cityId` IN (");
        final int _inputSize = __mapKeySet.size();
        // Appends one ? per key, comma separated; three keys produce IN (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The IN list is the only source of arguments, so the argument count equals the key count.
        final int _argCount = 0 + _inputSize;
        // acquire takes a pooled query object sized for _argCount arguments.
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        // SQLite bind positions start at 1, not 0.
        int _argIndex = 1;
        for (String _item : __mapKeySet) {
            // A null key is bound as NULL. Under SQL rules NULL is never equal to anything inside
            // IN, so such a key matches no Position row and its list stays empty.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Both callers reach this point inside the transaction they opened for their city query,
        // so positions are read within that same transaction.
        final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
        try {
            // Lookups here use getColumnIndex, which yields -1 for an absent column instead of
            // throwing, so every column below is treated as optional.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "cityId");
            // Without a cityId column no row could be matched to a city, so the method returns
            // with every list untouched; the finally block still closes the cursor.
            if (_itemKeyIndex == -1) {
                return;
            }
            // The cityId index is looked up again under its own name for building the entity and
            // equals _itemKeyIndex.
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
            final int _cursorIndexOfCityId = CursorUtil.getColumnIndex(_cursor, "cityId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(_cursor, "description");
            final int _cursorIndexOfShowDirection = CursorUtil.getColumnIndex(_cursor, "showDirection");
            final int _cursorIndexOfPositionX = CursorUtil.getColumnIndex(_cursor, "positionX");
            final int _cursorIndexOfPositionY = CursorUtil.getColumnIndex(_cursor, "positionY");
            final int _cursorIndexOfCityPaths = CursorUtil.getColumnIndex(_cursor, "cityPaths");
            final int _cursorIndexOfPositionPaths = CursorUtil.getColumnIndex(_cursor, "positionPaths");
            final int _cursorIndexOfStartAnimation = CursorUtil.getColumnIndex(_cursor, "startAnimation");
            final int _cursorIndexOfEndAnimation = CursorUtil.getColumnIndex(_cursor, "endAnimation");
            final int _cursorIndexOfTrack = CursorUtil.getColumnIndex(_cursor, "track");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndex(_cursor, "version");
            final int _cursorIndexOfFansIds = CursorUtil.getColumnIndex(_cursor, "fansIds");
            final int _cursorIndexOfFansIdDirection = CursorUtil.getColumnIndex(_cursor, "fansIdDirection");
            // Three id maps, one for each resource reference a position carries: start animation,
            // end animation and track. Values start as null and are filled in by
            // __fetchRelationshipMapResource.
            LongSparseArray<MapResource> _tmpInnerMap_1 = new LongSparseArray<>();
            LongSparseArray<MapResource> _tmpInnerMap_2 = new LongSparseArray<>();
            LongSparseArray<MapResource> _tmpInnerMap_3 = new LongSparseArray<>();
            // First pass only collects resource ids. Putting the same id twice keeps a single key,
            // so a resource shared by many positions is queried once; for example, ten positions
            // all using track 7 add one key.
            while(_cursor.moveToNext()) {
                _tmpInnerMap_1.put(_cursor.getLong(_cursorIndexOfStartAnimation), null);
                _tmpInnerMap_2.put(_cursor.getLong(_cursorIndexOfEndAnimation), null);
                _tmpInnerMap_3.put(_cursor.getLong(_cursorIndexOfTrack), null);
            }
            // Rewinds to before the first row so the next moveToNext loop starts again at row one;
            // without it the second pass would see no rows.
            _cursor.moveToPosition(-1);
            // Each id map is filled completely before any position is built, so every lookup in
            // the second pass reads a loaded value or a final null.
            __fetchRelationshipMapResource(_tmpInnerMap_1);
            __fetchRelationshipMapResource(_tmpInnerMap_2);
            __fetchRelationshipMapResource(_tmpInnerMap_3);
            // Second pass: one PositionWithResources per row, appended to the list of the city
            // named in that row's cityId.
            while(_cursor.moveToNext()) {
                // Rows whose cityId has no list in the map are skipped; the query only asked for
                // ids in the map, so this drops a row only if its id differs from every key.
                final ArrayList<PositionWithResources> _tmpList = _map.get(_cursor.getString(_itemKeyIndex));
                if (_tmpList != null) {
                    final Position _tmpPositionEntity;
                    // The Position is left null only when every one of its columns is absent or
                    // NULL. A row with any value at all gets a full entity, with absent columns
                    // falling back below; for example, a row with only cityId set still gives a
                    // Position whose name is null and whose positionX is 0.0f.
                    if (!((_cursorIndexOfId == -1 || _cursor.isNull(_cursorIndexOfId)) && (_cursorIndexOfCityId == -1 || _cursor.isNull(_cursorIndexOfCityId)) && (_cursorIndexOfName == -1 || _cursor.isNull(_cursorIndexOfName)) && (_cursorIndexOfDescription == -1 || _cursor.isNull(_cursorIndexOfDescription)) && (_cursorIndexOfShowDirection == -1 || _cursor.isNull(_cursorIndexOfShowDirection)) && (_cursorIndexOfPositionX == -1 || _cursor.isNull(_cursorIndexOfPositionX)) && (_cursorIndexOfPositionY == -1 || _cursor.isNull(_cursorIndexOfPositionY)) && (_cursorIndexOfCityPaths == -1 || _cursor.isNull(_cursorIndexOfCityPaths)) && (_cursorIndexOfPositionPaths == -1 || _cursor.isNull(_cursorIndexOfPositionPaths)) && (_cursorIndexOfStartAnimation == -1 || _cursor.isNull(_cursorIndexOfStartAnimation)) && (_cursorIndexOfEndAnimation == -1 || _cursor.isNull(_cursorIndexOfEndAnimation)) && (_cursorIndexOfTrack == -1 || _cursor.isNull(_cursorIndexOfTrack)) && (_cursorIndexOfVersion == -1 || _cursor.isNull(_cursorIndexOfVersion)) && (_cursorIndexOfFansIds == -1 || _cursor.isNull(_cursorIndexOfFansIds)) && (_cursorIndexOfFansIdDirection == -1 || _cursor.isNull(_cursorIndexOfFansIdDirection)))) {
                        final String _tmpId;
                        // Each field below uses the same rule: an absent column gives null for
                        // strings and zero for numbers, otherwise the cell is read directly.
                        if (_cursorIndexOfId == -1) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpCityId;
                        if (_cursorIndexOfCityId == -1) {
                            _tmpCityId = null;
                        } else {
                            _tmpCityId = _cursor.getString(_cursorIndexOfCityId);
                        }
                        final String _tmpName;
                        if (_cursorIndexOfName == -1) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpDescription;
                        if (_cursorIndexOfDescription == -1) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        }
                        // Numeric fields default to 0, and the two float coordinates to 0.0f, when
                        // their column is missing from the cursor.
                        final int _tmpShowDirection;
                        if (_cursorIndexOfShowDirection == -1) {
                            _tmpShowDirection = 0;
                        } else {
                            _tmpShowDirection = _cursor.getInt(_cursorIndexOfShowDirection);
                        }
                        final float _tmpPositionX;
                        if (_cursorIndexOfPositionX == -1) {
                            _tmpPositionX = 0.0f;
                        } else {
                            _tmpPositionX = _cursor.getFloat(_cursorIndexOfPositionX);
                        }
                        final float _tmpPositionY;
                        if (_cursorIndexOfPositionY == -1) {
                            _tmpPositionY = 0.0f;
                        } else {
                            _tmpPositionY = _cursor.getFloat(_cursorIndexOfPositionY);
                        }
                        final String _tmpCityPaths;
                        if (_cursorIndexOfCityPaths == -1) {
                            _tmpCityPaths = null;
                        } else {
                            _tmpCityPaths = _cursor.getString(_cursorIndexOfCityPaths);
                        }
                        final String _tmpPositionPaths;
                        if (_cursorIndexOfPositionPaths == -1) {
                            _tmpPositionPaths = null;
                        } else {
                            _tmpPositionPaths = _cursor.getString(_cursorIndexOfPositionPaths);
                        }
                        // The animation and track ids are read as int for the Position itself,
                        // while the resource lookups further down read the same columns as long to
                        // match the LongSparseArray keys.
                        final int _tmpStartAnimation;
                        if (_cursorIndexOfStartAnimation == -1) {
                            _tmpStartAnimation = 0;
                        } else {
                            _tmpStartAnimation = _cursor.getInt(_cursorIndexOfStartAnimation);
                        }
                        final int _tmpEndAnimation;
                        if (_cursorIndexOfEndAnimation == -1) {
                            _tmpEndAnimation = 0;
                        } else {
                            _tmpEndAnimation = _cursor.getInt(_cursorIndexOfEndAnimation);
                        }
                        final int _tmpTrack;
                        if (_cursorIndexOfTrack == -1) {
                            _tmpTrack = 0;
                        } else {
                            _tmpTrack = _cursor.getInt(_cursorIndexOfTrack);
                        }
                        final String _tmpVersion;
                        if (_cursorIndexOfVersion == -1) {
                            _tmpVersion = null;
                        } else {
                            _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
                        }
                        final String _tmpFansIds;
                        if (_cursorIndexOfFansIds == -1) {
                            _tmpFansIds = null;
                        } else {
                            _tmpFansIds = _cursor.getString(_cursorIndexOfFansIds);
                        }
                        final int _tmpFansIdDirection;
                        if (_cursorIndexOfFansIdDirection == -1) {
                            _tmpFansIdDirection = 0;
                        } else {
                            _tmpFansIdDirection = _cursor.getInt(_cursorIndexOfFansIdDirection);
                        }
                        // Arguments must follow the Position constructor's order; several
                        // neighbours share a type, so swapping two of them would still compile
                        // while mixing up values.
                        _tmpPositionEntity = new Position(_tmpId,_tmpCityId,_tmpName,_tmpDescription,_tmpShowDirection,_tmpPositionX,_tmpPositionY,_tmpCityPaths,_tmpPositionPaths,_tmpStartAnimation,_tmpEndAnimation,_tmpTrack,_tmpVersion,_tmpFansIds,_tmpFansIdDirection);
                    } else {
                        _tmpPositionEntity = null;
                    }
                    // An id that no MapResource row has stays null in its map, so any of these
                    // three resources can be null even when the Position is not.
                    MapResource _tmpStartAnimationEntity_1;
                    _tmpStartAnimationEntity_1 = _tmpInnerMap_1.get(_cursor.getLong(_cursorIndexOfStartAnimation));
                    MapResource _tmpEndAnimationEntity_1;
                    _tmpEndAnimationEntity_1 = _tmpInnerMap_2.get(_cursor.getLong(_cursorIndexOfEndAnimation));
                    MapResource _tmpTrackEntity_1;
                    _tmpTrackEntity_1 = _tmpInnerMap_3.get(_cursor.getLong(_cursorIndexOfTrack));
                    // An entry is added for every row whose city list exists, even when its
                    // Position came out null.
                    final PositionWithResources _item_1 = new PositionWithResources(_tmpPositionEntity,_tmpStartAnimationEntity_1,_tmpEndAnimationEntity_1,_tmpTrackEntity_1);
                    _tmpList.add(_item_1);
                }
            }
        } finally {
            // The cursor is closed on every exit, including the early return taken when the cityId
            // column is missing.
            _cursor.close();
        }
    }

    /**
     * Fills _map in place. Every key is a MapResource _id; on return the value under each key is
     * the loaded resource, or still null when no row has that id.
     */
    private void __fetchRelationshipMapResource(
            final LongSparseArray<MapResource> _map) {
        // Nothing to look up, so no query is issued.
        if (_map.isEmpty()) {
            return;
        }
        // Same chunking as the position helper, but results come back differently: chunks here get
        // null values rather than shared objects, so results must be copied back.
        if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            LongSparseArray<MapResource> _tmpInnerMap = new LongSparseArray<MapResource>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                // Only the key is copied into the chunk, with a null value, so the recursive call
                // writes its results into the chunk rather than into _map.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    __fetchRelationshipMapResource(_tmpInnerMap);
                    // putAll copies the chunk's loaded resources back into _map. The keys already
                    // exist there, so only values are replaced and the index walk over _map stays
                    // valid; ids the chunk did not find are written back as null, which they
                    // already were.
                    _map.putAll(_tmpInnerMap);
                    // A new chunk is started because the old one has just been merged into _map.
                    _tmpInnerMap = new LongSparseArray<MapResource>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            // Handles the last partial chunk, skipped when the key count divides evenly by the
            // limit.
            if(_tmpIndex > 0) {
                __fetchRelationshipMapResource(_tmpInnerMap);
                _map.putAll(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Loads every MapResource column for the requested ids in one query.
        _stringBuilder.append("SELECT `_id`,`type`,`url`,`md5`,`localPath`,`isPrepared`,`noMixAudioPath` FROM `MapResource` WHERE `_id` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Keys are bound in the array's index order; the values, still null at this point, play no
        // part in the query.
        for (int i = 0; i < _map.size(); i++) {
            long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // Without an _id column no row can be matched to a key, so every value in _map stays
            // null.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "_id");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndex(_cursor, "md5");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndex(_cursor, "localPath");
            final int _cursorIndexOfIsPrepared = CursorUtil.getColumnIndex(_cursor, "isPrepared");
            final int _cursorIndexOfNoMixAudioPath = CursorUtil.getColumnIndex(_cursor, "noMixAudioPath");
            while(_cursor.moveToNext()) {
                final long _key = _cursor.getLong(_itemKeyIndex);
                // Only ids that were requested get a value; any other row is ignored.
                if (_map.containsKey(_key)) {
                    final MapResource _item_1;
                    final MapResource.Type _tmpType;
                    if (_cursorIndexOfType == -1) {
                        _tmpType = null;
                    } else {
                        // The type is stored as an integer code and turned into a MapResource.Type
                        // by MapResourceTypes.codeToType.
                        _tmpType = MapResourceTypes.codeToType(_cursor.getInt(_cursorIndexOfType));
                    }
                    final String _tmpUrl;
                    if (_cursorIndexOfUrl == -1) {
                        _tmpUrl = null;
                    } else {
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                    }
                    final String _tmpMd5;
                    if (_cursorIndexOfMd5 == -1) {
                        _tmpMd5 = null;
                    } else {
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                    }
                    final String _tmpLocalPath;
                    if (_cursorIndexOfLocalPath == -1) {
                        _tmpLocalPath = null;
                    } else {
                        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                    }
                    final boolean _tmpIsPrepared;
                    if (_cursorIndexOfIsPrepared == -1) {
                        _tmpIsPrepared = false;
                    } else {
                        // isPrepared is stored as an integer; any non-zero value reads as true, so
                        // both 1 and 5 give true and 0 gives false.
                        _tmpIsPrepared = _cursor.getInt(_cursorIndexOfIsPrepared) != 0;
                    }
                    final String _tmpNoMixAudioPath;
                    if (_cursorIndexOfNoMixAudioPath == -1) {
                        _tmpNoMixAudioPath = null;
                    } else {
                        _tmpNoMixAudioPath = _cursor.getString(_cursorIndexOfNoMixAudioPath);
                    }
                    // The constructor takes no id, so the id is set afterwards, and only when the
                    // _id column is present.
                    _item_1 = new MapResource(_tmpType,_tmpUrl,_tmpMd5,_tmpLocalPath,_tmpIsPrepared,_tmpNoMixAudioPath);
                    if (_cursorIndexOfId != -1) {
                        final int _tmpId;
                        // The id is read as int for the entity, whereas the lookup key above was
                        // read as long.
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item_1.setId(_tmpId);
                    }
                    // Replaces the null placeholder under the same key; callers read results back
                    // from this map after the call returns.
                    _map.put(_key, _item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Builds every statement holder once against the given database; none of them runs any SQL
     * here.
     */
    public CityDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCity = new EntityInsertionAdapter<City>(__db) {
            @Override
            public String createQuery() {
                // Twenty-seven placeholders, one per listed column, bound in that same order by
                // bind below. When the insert would break a uniqueness constraint, SQLite's
                // REPLACE removes the conflicting row and writes this one in its place.
                return "INSERT OR REPLACE INTO `City` (`_id`,`name`,`countryName`,`position`,`textColor`,`settingViewBgColor`,`settingViewFgColor`,`positionTitleBgColor`,`positionTitleTextColor`,`pathFirstColor`,`pathSecondColor`,`pathThirdColor`,`pathFourthColor`,`statusBarTextColor`,`startPicture`,`settingPicture`,`startAnimation`,`endAnimation`,`pathTrack`,`downloadStatus`,`version`,`resourceTaskIds`,`positionLanguage`,`type`,`isNew`,`previewMusic`,`slideColor`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final City value) {
                // Nullable text fields bind NULL explicitly, because Android's bindString does not
                // accept a null value.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getCountryName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCountryName());
                }
                // Primitive fields bind directly, with bindLong used for int and long values
                // alike.
                stmt.bindLong(4, value.getPosition());
                stmt.bindLong(5, value.getTextColor());
                stmt.bindLong(6, value.getSettingViewBgColor());
                stmt.bindLong(7, value.getSettingViewFgColor());
                stmt.bindLong(8, value.getPositionTitleBgColor());
                stmt.bindLong(9, value.getPositionTitleTextColor());
                stmt.bindLong(10, value.getPathFirstColor());
                stmt.bindLong(11, value.getPathSecondColor());
                stmt.bindLong(12, value.getPathThirdColor());
                stmt.bindLong(13, value.getPathFourthColor());
                stmt.bindLong(14, value.getStatusBarTextColor());
                stmt.bindLong(15, value.getStartPicture());
                // settingPicture is boxed and may be null, so it is checked before binding;
                // pathTrack, previewMusic and slideColor follow the same rule below.
                if (value.getSettingPicture() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, value.getSettingPicture());
                }
                stmt.bindLong(17, value.getStartAnimation());
                stmt.bindLong(18, value.getEndAnimation());
                if (value.getPathTrack() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, value.getPathTrack());
                }
                stmt.bindLong(20, value.getDownloadStatus());
                if (value.getVersion() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getVersion());
                }
                // The task id map is written as text produced by MapResourceTypes.mapToString; a
                // null result is stored as NULL.
                final String _tmp = MapResourceTypes.mapToString(value.getResourceTaskIds());
                if (_tmp == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, _tmp);
                }
                if (value.getPositionLanguage() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getPositionLanguage());
                }
                if (value.getType() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getType());
                }
                // SQLite has no boolean type, so isNew is stored as 1 or 0, and the read methods
                // turn any non-zero value back into true.
                final int _tmp_1 = value.isNew() ? 1 : 0;
                stmt.bindLong(25, _tmp_1);
                if (value.getPreviewMusic() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindLong(26, value.getPreviewMusic());
                }
                if (value.getSlideColor() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindLong(27, value.getSlideColor());
                }
            }
        };
        this.__deletionAdapterOfCity = new EntityDeletionOrUpdateAdapter<City>(__db) {
            @Override
            public String createQuery() {
                // Only _id is bound. The count returned through handle is the number of rows this
                // removed, 0 when no row has that id.
                return "DELETE FROM `City` WHERE `_id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final City value) {
                // A null id binds NULL, and _id = NULL matches no row, so nothing is deleted in
                // that case.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfCityAsDownload = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The table is written as city here and as City in the insert; SQLite matches
                // table names without regard to case, so both refer to the same table. Placeholder
                // 1 is the new status and placeholder 2 the id.
                return "UPDATE city SET downloadStatus= ? WHERE _id = ?";
            }
        };
        this.__updateAdapterOfCityAsTaskIds = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholder 1 takes the serialized task id map and placeholder 2 the city id.
                return "UPDATE city SET resourceTaskIds= ? WHERE _id = ?";
            }
        };
        this.__updateAdapterOfCityAsPositionLanguage = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholder 1 takes the language text, which may be bound as NULL; placeholder 2
                // the city id.
                return "UPDATE city SET positionLanguage= ? WHERE _id = ?";
            }
        };
        this.__updateAdapterOfCityAsPosition = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Writes the position column, which both ORDER BY position DESC queries sort on,
                // so this moves the city within those lists.
                return "UPDATE city SET position= ? WHERE _id = ?";
            }
        };
    }

    /**
     * Returns the city with the given _id, or null when none exists; no related positions or
     * resources are loaded.
     */
    @Override
    public City findCity(final String id) {
        final String _sql = "SELECT * FROM city WHERE _id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id binds NULL, which never equals any _id, so the method then returns null.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        // Room's check that this blocking query is not issued from inside a suspending
        // transaction.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // getColumnIndexOrThrow fails at once if a column is missing, so a table lacking any
            // of these 27 columns throws here instead of returning a partly filled City.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
            final int _cursorIndexOfSettingViewBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "settingViewBgColor");
            final int _cursorIndexOfSettingViewFgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "settingViewFgColor");
            final int _cursorIndexOfPositionTitleBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "positionTitleBgColor");
            final int _cursorIndexOfPositionTitleTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "positionTitleTextColor");
            final int _cursorIndexOfPathFirstColor = CursorUtil.getColumnIndexOrThrow(_cursor, "pathFirstColor");
            final int _cursorIndexOfPathSecondColor = CursorUtil.getColumnIndexOrThrow(_cursor, "pathSecondColor");
            final int _cursorIndexOfPathThirdColor = CursorUtil.getColumnIndexOrThrow(_cursor, "pathThirdColor");
            final int _cursorIndexOfPathFourthColor = CursorUtil.getColumnIndexOrThrow(_cursor, "pathFourthColor");
            final int _cursorIndexOfStatusBarTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "statusBarTextColor");
            final int _cursorIndexOfStartPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "startPicture");
            final int _cursorIndexOfSettingPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "settingPicture");
            final int _cursorIndexOfStartAnimation = CursorUtil.getColumnIndexOrThrow(_cursor, "startAnimation");
            final int _cursorIndexOfEndAnimation = CursorUtil.getColumnIndexOrThrow(_cursor, "endAnimation");
            final int _cursorIndexOfPathTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "pathTrack");
            final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfResourceTaskIds = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceTaskIds");
            final int _cursorIndexOfPositionLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "positionLanguage");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
            final int _cursorIndexOfPreviewMusic = CursorUtil.getColumnIndexOrThrow(_cursor, "previewMusic");
            final int _cursorIndexOfSlideColor = CursorUtil.getColumnIndexOrThrow(_cursor, "slideColor");
            final City _result;
            // Only the first row is read; any further rows are ignored, and an empty cursor gives
            // null.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpCountryName;
                _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                final long _tmpLatLng;
                // The position column feeds the fourth City argument; the same value is the sort
                // key for the list queries.
                _tmpLatLng = _cursor.getLong(_cursorIndexOfPosition);
                final long _tmpTextColor;
                _tmpTextColor = _cursor.getLong(_cursorIndexOfTextColor);
                final long _tmpSettingViewBgColor;
                _tmpSettingViewBgColor = _cursor.getLong(_cursorIndexOfSettingViewBgColor);
                final long _tmpSettingViewFgColor;
                _tmpSettingViewFgColor = _cursor.getLong(_cursorIndexOfSettingViewFgColor);
                final long _tmpPositionTitleBgColor;
                _tmpPositionTitleBgColor = _cursor.getLong(_cursorIndexOfPositionTitleBgColor);
                final long _tmpPositionTitleTextColor;
                _tmpPositionTitleTextColor = _cursor.getLong(_cursorIndexOfPositionTitleTextColor);
                final long _tmpPathFirstColor;
                _tmpPathFirstColor = _cursor.getLong(_cursorIndexOfPathFirstColor);
                final long _tmpPathSecondColor;
                _tmpPathSecondColor = _cursor.getLong(_cursorIndexOfPathSecondColor);
                final long _tmpPathThirdColor;
                _tmpPathThirdColor = _cursor.getLong(_cursorIndexOfPathThirdColor);
                final long _tmpPathFourthColor;
                _tmpPathFourthColor = _cursor.getLong(_cursorIndexOfPathFourthColor);
                final long _tmpStatusBarTextColor;
                _tmpStatusBarTextColor = _cursor.getLong(_cursorIndexOfStatusBarTextColor);
                final int _tmpStartPicture;
                _tmpStartPicture = _cursor.getInt(_cursorIndexOfStartPicture);
                final Integer _tmpSettingPicture;
                // Boxed fields check isNull first so a NULL cell becomes null rather than the 0 a
                // plain getInt would yield.
                if (_cursor.isNull(_cursorIndexOfSettingPicture)) {
                    _tmpSettingPicture = null;
                } else {
                    _tmpSettingPicture = _cursor.getInt(_cursorIndexOfSettingPicture);
                }
                final int _tmpStartAnimation;
                _tmpStartAnimation = _cursor.getInt(_cursorIndexOfStartAnimation);
                final int _tmpEndAnimation;
                _tmpEndAnimation = _cursor.getInt(_cursorIndexOfEndAnimation);
                final Integer _tmpPathTrack;
                if (_cursor.isNull(_cursorIndexOfPathTrack)) {
                    _tmpPathTrack = null;
                } else {
                    _tmpPathTrack = _cursor.getInt(_cursorIndexOfPathTrack);
                }
                final int _tmpDownloadStatus;
                _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
                final String _tmpVersion;
                _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
                final ConcurrentHashMap<Integer, Long> _tmpResourceTaskIds;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfResourceTaskIds);
                // The stored text is decoded by MapResourceTypes.stringToMap; writes encode this
                // field with mapToString.
                _tmpResourceTaskIds = MapResourceTypes.stringToMap(_tmp);
                final String _tmpPositionLanguage;
                _tmpPositionLanguage = _cursor.getString(_cursorIndexOfPositionLanguage);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final boolean _tmpIsNew;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
                // Any non-zero stored value reads as true.
                _tmpIsNew = _tmp_1 != 0;
                final Integer _tmpPreviewMusic;
                if (_cursor.isNull(_cursorIndexOfPreviewMusic)) {
                    _tmpPreviewMusic = null;
                } else {
                    _tmpPreviewMusic = _cursor.getInt(_cursorIndexOfPreviewMusic);
                }
                final Long _tmpSlideColor;
                if (_cursor.isNull(_cursorIndexOfSlideColor)) {
                    _tmpSlideColor = null;
                } else {
                    _tmpSlideColor = _cursor.getLong(_cursorIndexOfSlideColor);
                }
                // Arguments follow the City constructor's order, which also matches the column
                // order of the insert statement.
                _result = new City(_tmpId,_tmpName,_tmpCountryName,_tmpLatLng,_tmpTextColor,_tmpSettingViewBgColor,_tmpSettingViewFgColor,_tmpPositionTitleBgColor,_tmpPositionTitleTextColor,_tmpPathFirstColor,_tmpPathSecondColor,_tmpPathThirdColor,_tmpPathFourthColor,_tmpStatusBarTextColor,_tmpStartPicture,_tmpSettingPicture,_tmpStartAnimation,_tmpEndAnimation,_tmpPathTrack,_tmpDownloadStatus,_tmpVersion,_tmpResourceTaskIds,_tmpPositionLanguage,_tmpType,_tmpIsNew,_tmpPreviewMusic,_tmpSlideColor);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query object released back to the pool on every exit,
            // including exceptions.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads every city, largest position value first; an empty table gives an empty list, not
     * null.
     */
    @Override
    public List<City> getAllCities() {
        final String _sql = "SELECT * FROM city ORDER BY position DESC";
        // The SQL has no placeholders, so the query object holds zero bind slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
            final int _cursorIndexOfSettingViewBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "settingViewBgColor");
            final int _cursorIndexOfSettingViewFgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "settingViewFgColor");
            final int _cursorIndexOfPositionTitleBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "positionTitleBgColor");
            final int _cursorIndexOfPositionTitleTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "positionTitleTextColor");
            final int _cursorIndexOfPathFirstColor = CursorUtil.getColumnIndexOrThrow(_cursor, "pathFirstColor");
            final int _cursorIndexOfPathSecondColor = CursorUtil.getColumnIndexOrThrow(_cursor, "pathSecondColor");
            final int _cursorIndexOfPathThirdColor = CursorUtil.getColumnIndexOrThrow(_cursor, "pathThirdColor");
            final int _cursorIndexOfPathFourthColor = CursorUtil.getColumnIndexOrThrow(_cursor, "pathFourthColor");
            final int _cursorIndexOfStatusBarTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "statusBarTextColor");
            final int _cursorIndexOfStartPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "startPicture");
            final int _cursorIndexOfSettingPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "settingPicture");
            final int _cursorIndexOfStartAnimation = CursorUtil.getColumnIndexOrThrow(_cursor, "startAnimation");
            final int _cursorIndexOfEndAnimation = CursorUtil.getColumnIndexOrThrow(_cursor, "endAnimation");
            final int _cursorIndexOfPathTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "pathTrack");
            final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfResourceTaskIds = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceTaskIds");
            final int _cursorIndexOfPositionLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "positionLanguage");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
            final int _cursorIndexOfPreviewMusic = CursorUtil.getColumnIndexOrThrow(_cursor, "previewMusic");
            final int _cursorIndexOfSlideColor = CursorUtil.getColumnIndexOrThrow(_cursor, "slideColor");
            // Sized from the row count so the list does not need to grow while filling.
            final List<City> _result = new ArrayList<City>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final City _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpCountryName;
                _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                final long _tmpLatLng;
                _tmpLatLng = _cursor.getLong(_cursorIndexOfPosition);
                final long _tmpTextColor;
                _tmpTextColor = _cursor.getLong(_cursorIndexOfTextColor);
                final long _tmpSettingViewBgColor;
                _tmpSettingViewBgColor = _cursor.getLong(_cursorIndexOfSettingViewBgColor);
                final long _tmpSettingViewFgColor;
                _tmpSettingViewFgColor = _cursor.getLong(_cursorIndexOfSettingViewFgColor);
                final long _tmpPositionTitleBgColor;
                _tmpPositionTitleBgColor = _cursor.getLong(_cursorIndexOfPositionTitleBgColor);
                final long _tmpPositionTitleTextColor;
                _tmpPositionTitleTextColor = _cursor.getLong(_cursorIndexOfPositionTitleTextColor);
                final long _tmpPathFirstColor;
                _tmpPathFirstColor = _cursor.getLong(_cursorIndexOfPathFirstColor);
                final long _tmpPathSecondColor;
                _tmpPathSecondColor = _cursor.getLong(_cursorIndexOfPathSecondColor);
                final long _tmpPathThirdColor;
                _tmpPathThirdColor = _cursor.getLong(_cursorIndexOfPathThirdColor);
                final long _tmpPathFourthColor;
                _tmpPathFourthColor = _cursor.getLong(_cursorIndexOfPathFourthColor);
                final long _tmpStatusBarTextColor;
                _tmpStatusBarTextColor = _cursor.getLong(_cursorIndexOfStatusBarTextColor);
                final int _tmpStartPicture;
                _tmpStartPicture = _cursor.getInt(_cursorIndexOfStartPicture);
                final Integer _tmpSettingPicture;
                if (_cursor.isNull(_cursorIndexOfSettingPicture)) {
                    _tmpSettingPicture = null;
                } else {
                    _tmpSettingPicture = _cursor.getInt(_cursorIndexOfSettingPicture);
                }
                final int _tmpStartAnimation;
                _tmpStartAnimation = _cursor.getInt(_cursorIndexOfStartAnimation);
                final int _tmpEndAnimation;
                _tmpEndAnimation = _cursor.getInt(_cursorIndexOfEndAnimation);
                final Integer _tmpPathTrack;
                if (_cursor.isNull(_cursorIndexOfPathTrack)) {
                    _tmpPathTrack = null;
                } else {
                    _tmpPathTrack = _cursor.getInt(_cursorIndexOfPathTrack);
                }
                final int _tmpDownloadStatus;
                _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
                final String _tmpVersion;
                _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
                final ConcurrentHashMap<Integer, Long> _tmpResourceTaskIds;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfResourceTaskIds);
                _tmpResourceTaskIds = MapResourceTypes.stringToMap(_tmp);
                final String _tmpPositionLanguage;
                _tmpPositionLanguage = _cursor.getString(_cursorIndexOfPositionLanguage);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final boolean _tmpIsNew;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp_1 != 0;
                final Integer _tmpPreviewMusic;
                if (_cursor.isNull(_cursorIndexOfPreviewMusic)) {
                    _tmpPreviewMusic = null;
                } else {
                    _tmpPreviewMusic = _cursor.getInt(_cursorIndexOfPreviewMusic);
                }
                final Long _tmpSlideColor;
                if (_cursor.isNull(_cursorIndexOfSlideColor)) {
                    _tmpSlideColor = null;
                } else {
                    _tmpSlideColor = _cursor.getLong(_cursorIndexOfSlideColor);
                }
                // One City per row, built in the same argument order as findCity; no related rows
                // are loaded here.
                _item = new City(_tmpId,_tmpName,_tmpCountryName,_tmpLatLng,_tmpTextColor,_tmpSettingViewBgColor,_tmpSettingViewFgColor,_tmpPositionTitleBgColor,_tmpPositionTitleTextColor,_tmpPathFirstColor,_tmpPathSecondColor,_tmpPathThirdColor,_tmpPathFourthColor,_tmpStatusBarTextColor,_tmpStartPicture,_tmpSettingPicture,_tmpStartAnimation,_tmpEndAnimation,_tmpPathTrack,_tmpDownloadStatus,_tmpVersion,_tmpResourceTaskIds,_tmpPositionLanguage,_tmpType,_tmpIsNew,_tmpPreviewMusic,_tmpSlideColor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The query object is released on every exit, since it is not kept for reuse.
            _statement.release();
        }
    }

    /**
     * Inserts or replaces one city, inside its own transaction.
     */
    @Override
    public void insertCity(final City user) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCity.insert(user);
            // Marks the transaction for commit; if insert throws, this line is skipped and
            // endTransaction rolls the change back.
            __db.setTransactionSuccessful();
        } finally {
            // Always ends the transaction, committing only when setTransactionSuccessful was
            // reached.
            __db.endTransaction();
        }
    }

    /**
     * Sets downloadStatus for one city. An id with no row changes nothing and raises no error.
     */
    @Override
    public void updateCityDownloadStatus(final String cityId, final int status) {
        __db.assertNotSuspendingTransaction();
        // acquire hands out the shared statement, and the release in the finally block hands it
        // back so later calls can reuse it.
        final SupportSQLiteStatement _stmt = __updateAdapterOfCityAsDownload.acquire();
        int _argIndex;
        _argIndex = 1;
        // Parameter order follows the SQL text: the new value first, the id second.
        _stmt.bindLong(_argIndex, status);
        _argIndex = 2;
        if (cityId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, cityId);
        }
        // Even this single statement runs in its own transaction, committed only if execution
        // succeeds.
        __db.beginTransaction();
        try {
            // The affected row count returned by executeUpdateDelete is discarded, so callers
            // cannot tell whether any row matched.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after the transaction ends, on success and failure alike.
            __updateAdapterOfCityAsDownload.release(_stmt);
        }
    }

    /**
     * Stores lastModified in the position column of one city. Both position-ordered queries sort
     * descending, so a larger value moves the city nearer the front; for example, writing 200 over
     * a city at 50 places it ahead of one at 100.
     */
    @Override
    public void updateCityPath(final String cityId, final long lastModified) {
        __db.assertNotSuspendingTransaction();
        // Uses the holder for the position column, not a separate path column.
        final SupportSQLiteStatement _stmt = __updateAdapterOfCityAsPosition.acquire();
        int _argIndex;
        _argIndex = 1;
        _stmt.bindLong(_argIndex, lastModified);
        _argIndex = 2;
        if (cityId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, cityId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __updateAdapterOfCityAsPosition.release(_stmt);
        }
    }

    /**
     * Sets positionLanguage for one city; passing null stores NULL.
     */
    @Override
    public void updateCityPositionLanguage(final String cityId, final String positionLanguage) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __updateAdapterOfCityAsPositionLanguage.acquire();
        int _argIndex;
        _argIndex = 1;
        if (positionLanguage == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, positionLanguage);
        }
        _argIndex = 2;
        if (cityId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, cityId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __updateAdapterOfCityAsPositionLanguage.release(_stmt);
        }
    }

    /**
     * Overwrites the stored task ids with the serialized form of the whole map; nothing is merged
     * with the text already stored.
     */
    @Override
    public void updateCityResourceTaskIds(final String cityId,
            final ConcurrentHashMap<Integer, Long> resourceTaskIds) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __updateAdapterOfCityAsTaskIds.acquire();
        int _argIndex;
        _argIndex = 1;
        String _tmp;
        // Whatever mapToString returns decides the bound value, with null stored as NULL.
        _tmp = MapResourceTypes.mapToString(resourceTaskIds);
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, _tmp);
        }
        _argIndex = 2;
        if (cityId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, cityId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __updateAdapterOfCityAsTaskIds.release(_stmt);
        }
    }

    /**
     * Deletes by _id and returns how many rows the delete removed.
     */
    @Override
    public int deleteCity(final City location) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            // handle binds the entity's id and returns the rows affected by the DELETE.
            _total +=__deletionAdapterOfCity.handle(location);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns LiveData that re-runs the whole city-with-resources load whenever the MapResource,
     * Position or city table changes, ordered by position descending.
     */
    @Override
    public LiveData<List<CityWithResource>> getCitiesWithResources() {
        final String _sql = "SELECT * FROM city ORDER BY position DESC";
        // The query object is acquired once and reused on every re-run of the Callable, which is
        // why it is released in finalize instead of after each call.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table names tell the invalidation tracker what to watch; the true argument marks the
        // query as transactional, matching the transaction opened inside call.
        return __db.getInvalidationTracker().createLiveData(new String[]{"MapResource","Position","city"}, true, new Callable<List<CityWithResource>>() {
            @Override
            public List<CityWithResource> call() throws Exception {
                // One transaction spans the city query and every relation fetch, so related rows
                // are read within the same transaction as the city rows.
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
                        final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
                        final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
                        final int _cursorIndexOfSettingViewBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "settingViewBgColor");
                        final int _cursorIndexOfSettingViewFgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "settingViewFgColor");
                        final int _cursorIndexOfPositionTitleBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "positionTitleBgColor");
                        final int _cursorIndexOfPositionTitleTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "positionTitleTextColor");
                        final int _cursorIndexOfPathFirstColor = CursorUtil.getColumnIndexOrThrow(_cursor, "pathFirstColor");
                        final int _cursorIndexOfPathSecondColor = CursorUtil.getColumnIndexOrThrow(_cursor, "pathSecondColor");
                        final int _cursorIndexOfPathThirdColor = CursorUtil.getColumnIndexOrThrow(_cursor, "pathThirdColor");
                        final int _cursorIndexOfPathFourthColor = CursorUtil.getColumnIndexOrThrow(_cursor, "pathFourthColor");
                        final int _cursorIndexOfStatusBarTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "statusBarTextColor");
                        final int _cursorIndexOfStartPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "startPicture");
                        final int _cursorIndexOfSettingPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "settingPicture");
                        final int _cursorIndexOfStartAnimation = CursorUtil.getColumnIndexOrThrow(_cursor, "startAnimation");
                        final int _cursorIndexOfEndAnimation = CursorUtil.getColumnIndexOrThrow(_cursor, "endAnimation");
                        final int _cursorIndexOfPathTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "pathTrack");
                        final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
                        final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                        final int _cursorIndexOfResourceTaskIds = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceTaskIds");
                        final int _cursorIndexOfPositionLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "positionLanguage");
                        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                        final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
                        final int _cursorIndexOfPreviewMusic = CursorUtil.getColumnIndexOrThrow(_cursor, "previewMusic");
                        final int _cursorIndexOfSlideColor = CursorUtil.getColumnIndexOrThrow(_cursor, "slideColor");
                        // One collection per relation: positions keyed by city id, and one
                        // id-keyed map for each of the six MapResource references a city carries.
                        ArrayMap<String, ArrayList<PositionWithResources>> _collectionPositions = new ArrayMap<String, ArrayList<PositionWithResources>>();
                        LongSparseArray<MapResource> _collectionPictureEntity = new LongSparseArray<>();
                        LongSparseArray<MapResource> _collectionPreviewMusicEntity = new LongSparseArray<>();
                        LongSparseArray<MapResource> _collectionSettingPictureEntity = new LongSparseArray<>();
                        LongSparseArray<MapResource> _collectionStartAnimationEntity = new LongSparseArray<>();
                        LongSparseArray<MapResource> _collectionEndAnimationEntity = new LongSparseArray<>();
                        LongSparseArray<MapResource> _collectionPathTrackEntity = new LongSparseArray<>();
                        // First pass: register each city id with an empty list and collect
                        // resource ids, without building any object.
                        while(_cursor.moveToNext()) {
                            final String _tmpKey;
                            _tmpKey = _cursor.getString(_cursorIndexOfId);
                            // A repeated city id reuses the list already registered, so each id
                            // appears once in the map.
                            ArrayList<PositionWithResources> _tmpPositionsCollection = _collectionPositions.get(_tmpKey);
                            if (_tmpPositionsCollection == null) {
                                _tmpPositionsCollection = new ArrayList<PositionWithResources>();
                                _collectionPositions.put(_tmpKey, _tmpPositionsCollection);
                            }
                            // startPicture, startAnimation and endAnimation are always collected;
                            // previewMusic, settingPicture and pathTrack only when not NULL, so a
                            // missing reference adds no key.
                            _collectionPictureEntity.put(_cursor.getLong(_cursorIndexOfStartPicture), null);
                            if (!_cursor.isNull(_cursorIndexOfPreviewMusic)) {
                                _collectionPreviewMusicEntity.put(_cursor.getLong(_cursorIndexOfPreviewMusic), null);
                            }
                            if (!_cursor.isNull(_cursorIndexOfSettingPicture)) {
                                _collectionSettingPictureEntity.put(_cursor.getLong(_cursorIndexOfSettingPicture), null);
                            }
                            _collectionStartAnimationEntity.put(_cursor.getLong(_cursorIndexOfStartAnimation), null);
                            _collectionEndAnimationEntity.put(_cursor.getLong(_cursorIndexOfEndAnimation), null);
                            if (!_cursor.isNull(_cursorIndexOfPathTrack)) {
                                _collectionPathTrackEntity.put(_cursor.getLong(_cursorIndexOfPathTrack), null);
                            }
                        }
                        // Rewinds so the build pass starts at the first row again.
                        _cursor.moveToPosition(-1);
                        // Every relation map is filled before the second pass, which only reads
                        // from them.
                        __fetchRelationshipPositionWithResources(_collectionPositions);
                        __fetchRelationshipMapResource(_collectionPictureEntity);
                        __fetchRelationshipMapResource(_collectionPreviewMusicEntity);
                        __fetchRelationshipMapResource(_collectionSettingPictureEntity);
                        __fetchRelationshipMapResource(_collectionStartAnimationEntity);
                        __fetchRelationshipMapResource(_collectionEndAnimationEntity);
                        __fetchRelationshipMapResource(_collectionPathTrackEntity);
                        // Sized from the row count, one result per city row.
                        final List<CityWithResource> _result = new ArrayList<CityWithResource>(_cursor.getCount());
                        // Second pass: one CityWithResource per city row, keeping the cursor's
                        // position-descending order.
                        while(_cursor.moveToNext()) {
                            final CityWithResource _item;
                            final City _tmpCityEntity;
                            // The City is null only when every one of its columns is NULL in this
                            // row.
                            if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfCountryName) && _cursor.isNull(_cursorIndexOfPosition) && _cursor.isNull(_cursorIndexOfTextColor) && _cursor.isNull(_cursorIndexOfSettingViewBgColor) && _cursor.isNull(_cursorIndexOfSettingViewFgColor) && _cursor.isNull(_cursorIndexOfPositionTitleBgColor) && _cursor.isNull(_cursorIndexOfPositionTitleTextColor) && _cursor.isNull(_cursorIndexOfPathFirstColor) && _cursor.isNull(_cursorIndexOfPathSecondColor) && _cursor.isNull(_cursorIndexOfPathThirdColor) && _cursor.isNull(_cursorIndexOfPathFourthColor) && _cursor.isNull(_cursorIndexOfStatusBarTextColor) && _cursor.isNull(_cursorIndexOfStartPicture) && _cursor.isNull(_cursorIndexOfSettingPicture) && _cursor.isNull(_cursorIndexOfStartAnimation) && _cursor.isNull(_cursorIndexOfEndAnimation) && _cursor.isNull(_cursorIndexOfPathTrack) && _cursor.isNull(_cursorIndexOfDownloadStatus) && _cursor.isNull(_cursorIndexOfVersion) && _cursor.isNull(_cursorIndexOfResourceTaskIds) && _cursor.isNull(_cursorIndexOfPositionLanguage) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfIsNew) && _cursor.isNull(_cursorIndexOfPreviewMusic) && _cursor.isNull(_cursorIndexOfSlideColor))) {
                                final String _tmpId;
                                _tmpId = _cursor.getString(_cursorIndexOfId);
                                final String _tmpName;
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                                final String _tmpCountryName;
                                _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                                final long _tmpLatLng;
                                _tmpLatLng = _cursor.getLong(_cursorIndexOfPosition);
                                final long _tmpTextColor;
                                _tmpTextColor = _cursor.getLong(_cursorIndexOfTextColor);
                                final long _tmpSettingViewBgColor;
                                _tmpSettingViewBgColor = _cursor.getLong(_cursorIndexOfSettingViewBgColor);
                                final long _tmpSettingViewFgColor;
                                _tmpSettingViewFgColor = _cursor.getLong(_cursorIndexOfSettingViewFgColor);
                                final long _tmpPositionTitleBgColor;
                                _tmpPositionTitleBgColor = _cursor.getLong(_cursorIndexOfPositionTitleBgColor);
                                final long _tmpPositionTitleTextColor;
                                _tmpPositionTitleTextColor = _cursor.getLong(_cursorIndexOfPositionTitleTextColor);
                                final long _tmpPathFirstColor;
                                _tmpPathFirstColor = _cursor.getLong(_cursorIndexOfPathFirstColor);
                                final long _tmpPathSecondColor;
                                _tmpPathSecondColor = _cursor.getLong(_cursorIndexOfPathSecondColor);
                                final long _tmpPathThirdColor;
                                _tmpPathThirdColor = _cursor.getLong(_cursorIndexOfPathThirdColor);
                                final long _tmpPathFourthColor;
                                _tmpPathFourthColor = _cursor.getLong(_cursorIndexOfPathFourthColor);
                                final long _tmpStatusBarTextColor;
                                _tmpStatusBarTextColor = _cursor.getLong(_cursorIndexOfStatusBarTextColor);
                                final int _tmpStartPicture;
                                _tmpStartPicture = _cursor.getInt(_cursorIndexOfStartPicture);
                                final Integer _tmpSettingPicture;
                                if (_cursor.isNull(_cursorIndexOfSettingPicture)) {
                                    _tmpSettingPicture = null;
                                } else {
                                    _tmpSettingPicture = _cursor.getInt(_cursorIndexOfSettingPicture);
                                }
                                final int _tmpStartAnimation;
                                _tmpStartAnimation = _cursor.getInt(_cursorIndexOfStartAnimation);
                                final int _tmpEndAnimation;
                                _tmpEndAnimation = _cursor.getInt(_cursorIndexOfEndAnimation);
                                final Integer _tmpPathTrack;
                                if (_cursor.isNull(_cursorIndexOfPathTrack)) {
                                    _tmpPathTrack = null;
                                } else {
                                    _tmpPathTrack = _cursor.getInt(_cursorIndexOfPathTrack);
                                }
                                final int _tmpDownloadStatus;
                                _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
                                final String _tmpVersion;
                                _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
                                final ConcurrentHashMap<Integer, Long> _tmpResourceTaskIds;
                                final String _tmp;
                                _tmp = _cursor.getString(_cursorIndexOfResourceTaskIds);
                                _tmpResourceTaskIds = MapResourceTypes.stringToMap(_tmp);
                                final String _tmpPositionLanguage;
                                _tmpPositionLanguage = _cursor.getString(_cursorIndexOfPositionLanguage);
                                final String _tmpType;
                                _tmpType = _cursor.getString(_cursorIndexOfType);
                                final boolean _tmpIsNew;
                                final int _tmp_1;
                                _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
                                _tmpIsNew = _tmp_1 != 0;
                                final Integer _tmpPreviewMusic;
                                if (_cursor.isNull(_cursorIndexOfPreviewMusic)) {
                                    _tmpPreviewMusic = null;
                                } else {
                                    _tmpPreviewMusic = _cursor.getInt(_cursorIndexOfPreviewMusic);
                                }
                                final Long _tmpSlideColor;
                                if (_cursor.isNull(_cursorIndexOfSlideColor)) {
                                    _tmpSlideColor = null;
                                } else {
                                    _tmpSlideColor = _cursor.getLong(_cursorIndexOfSlideColor);
                                }
                                _tmpCityEntity = new City(_tmpId,_tmpName,_tmpCountryName,_tmpLatLng,_tmpTextColor,_tmpSettingViewBgColor,_tmpSettingViewFgColor,_tmpPositionTitleBgColor,_tmpPositionTitleTextColor,_tmpPathFirstColor,_tmpPathSecondColor,_tmpPathThirdColor,_tmpPathFourthColor,_tmpStatusBarTextColor,_tmpStartPicture,_tmpSettingPicture,_tmpStartAnimation,_tmpEndAnimation,_tmpPathTrack,_tmpDownloadStatus,_tmpVersion,_tmpResourceTaskIds,_tmpPositionLanguage,_tmpType,_tmpIsNew,_tmpPreviewMusic,_tmpSlideColor);
                            } else {
                                _tmpCityEntity = null;
                            }
                            // Falls back to an empty list so a result never carries a null
                            // positions list.
                            ArrayList<PositionWithResources> _tmpPositionsCollection_1 = _collectionPositions.get(_cursor.getString(_cursorIndexOfId));
                            if (_tmpPositionsCollection_1 == null) {
                                _tmpPositionsCollection_1 = new ArrayList<PositionWithResources>();
                            }
                            MapResource _tmpPictureEntity;
                            // The picture resource is looked up by the startPicture column in its
                            // own id map.
                            _tmpPictureEntity = _collectionPictureEntity.get(_cursor.getLong(_cursorIndexOfStartPicture));
                            MapResource _tmpPreviewMusicEntity;
                            // A NULL reference gives a null resource without any lookup.
                            if (!_cursor.isNull(_cursorIndexOfPreviewMusic)) {
                                _tmpPreviewMusicEntity = _collectionPreviewMusicEntity.get(_cursor.getLong(_cursorIndexOfPreviewMusic));
                            } else {
                                _tmpPreviewMusicEntity = null;
                            }
                            MapResource _tmpSettingPictureEntity;
                            if (!_cursor.isNull(_cursorIndexOfSettingPicture)) {
                                _tmpSettingPictureEntity = _collectionSettingPictureEntity.get(_cursor.getLong(_cursorIndexOfSettingPicture));
                            } else {
                                _tmpSettingPictureEntity = null;
                            }
                            MapResource _tmpStartAnimationEntity;
                            _tmpStartAnimationEntity = _collectionStartAnimationEntity.get(_cursor.getLong(_cursorIndexOfStartAnimation));
                            MapResource _tmpEndAnimationEntity;
                            _tmpEndAnimationEntity = _collectionEndAnimationEntity.get(_cursor.getLong(_cursorIndexOfEndAnimation));
                            MapResource _tmpPathTrackEntity;
                            if (!_cursor.isNull(_cursorIndexOfPathTrack)) {
                                _tmpPathTrackEntity = _collectionPathTrackEntity.get(_cursor.getLong(_cursorIndexOfPathTrack));
                            } else {
                                _tmpPathTrackEntity = null;
                            }
                            // Constructor order: city, positions, start picture, preview music,
                            // setting picture, start animation, end animation, path track.
                            _item = new CityWithResource(_tmpCityEntity,_tmpPositionsCollection_1,_tmpPictureEntity,_tmpPreviewMusicEntity,_tmpSettingPictureEntity,_tmpStartAnimationEntity,_tmpEndAnimationEntity,_tmpPathTrackEntity);
                            _result.add(_item);
                        }
                        // Marked successful only after the whole list is built; an exception skips
                        // this and endTransaction rolls back.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        // The cursor is closed per run; the query object stays for the next run.
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            // Runs when the Callable is garbage collected and returns the shared query object to
            // the pool; the timing is up to the JVM.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Loads one city with its positions and all its resources, or null when no row has this id.
     */
    @Override
    public CityWithResource findCityWithResource(final String id) {
        final String _sql = "SELECT * FROM city WHERE _id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        // The transaction covers the city query and every relation fetch below.
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
                final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
                final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
                final int _cursorIndexOfSettingViewBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "settingViewBgColor");
                final int _cursorIndexOfSettingViewFgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "settingViewFgColor");
                final int _cursorIndexOfPositionTitleBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "positionTitleBgColor");
                final int _cursorIndexOfPositionTitleTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "positionTitleTextColor");
                final int _cursorIndexOfPathFirstColor = CursorUtil.getColumnIndexOrThrow(_cursor, "pathFirstColor");
                final int _cursorIndexOfPathSecondColor = CursorUtil.getColumnIndexOrThrow(_cursor, "pathSecondColor");
                final int _cursorIndexOfPathThirdColor = CursorUtil.getColumnIndexOrThrow(_cursor, "pathThirdColor");
                final int _cursorIndexOfPathFourthColor = CursorUtil.getColumnIndexOrThrow(_cursor, "pathFourthColor");
                final int _cursorIndexOfStatusBarTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "statusBarTextColor");
                final int _cursorIndexOfStartPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "startPicture");
                final int _cursorIndexOfSettingPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "settingPicture");
                final int _cursorIndexOfStartAnimation = CursorUtil.getColumnIndexOrThrow(_cursor, "startAnimation");
                final int _cursorIndexOfEndAnimation = CursorUtil.getColumnIndexOrThrow(_cursor, "endAnimation");
                final int _cursorIndexOfPathTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "pathTrack");
                final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
                final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                final int _cursorIndexOfResourceTaskIds = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceTaskIds");
                final int _cursorIndexOfPositionLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "positionLanguage");
                final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
                final int _cursorIndexOfPreviewMusic = CursorUtil.getColumnIndexOrThrow(_cursor, "previewMusic");
                final int _cursorIndexOfSlideColor = CursorUtil.getColumnIndexOrThrow(_cursor, "slideColor");
                ArrayMap<String, ArrayList<PositionWithResources>> _collectionPositions = new ArrayMap<String, ArrayList<PositionWithResources>>();
                LongSparseArray<MapResource> _collectionPictureEntity = new LongSparseArray<>();
                LongSparseArray<MapResource> _collectionPreviewMusicEntity = new LongSparseArray<>();
                LongSparseArray<MapResource> _collectionSettingPictureEntity = new LongSparseArray<>();
                LongSparseArray<MapResource> _collectionStartAnimationEntity = new LongSparseArray<>();
                LongSparseArray<MapResource> _collectionEndAnimationEntity = new LongSparseArray<>();
                LongSparseArray<MapResource> _collectionPathTrackEntity = new LongSparseArray<>();
                // Same first pass as getCitiesWithResources; it walks every returned row even
                // though only the first becomes the result.
                while(_cursor.moveToNext()) {
                    final String _tmpKey;
                    _tmpKey = _cursor.getString(_cursorIndexOfId);
                    ArrayList<PositionWithResources> _tmpPositionsCollection = _collectionPositions.get(_tmpKey);
                    if (_tmpPositionsCollection == null) {
                        _tmpPositionsCollection = new ArrayList<PositionWithResources>();
                        _collectionPositions.put(_tmpKey, _tmpPositionsCollection);
                    }
                    _collectionPictureEntity.put(_cursor.getLong(_cursorIndexOfStartPicture), null);
                    if (!_cursor.isNull(_cursorIndexOfPreviewMusic)) {
                        _collectionPreviewMusicEntity.put(_cursor.getLong(_cursorIndexOfPreviewMusic), null);
                    }
                    if (!_cursor.isNull(_cursorIndexOfSettingPicture)) {
                        _collectionSettingPictureEntity.put(_cursor.getLong(_cursorIndexOfSettingPicture), null);
                    }
                    _collectionStartAnimationEntity.put(_cursor.getLong(_cursorIndexOfStartAnimation), null);
                    _collectionEndAnimationEntity.put(_cursor.getLong(_cursorIndexOfEndAnimation), null);
                    if (!_cursor.isNull(_cursorIndexOfPathTrack)) {
                        _collectionPathTrackEntity.put(_cursor.getLong(_cursorIndexOfPathTrack), null);
                    }
                }
                _cursor.moveToPosition(-1);
                // Fills positions and each resource map before the result is built; on an empty
                // cursor each helper sees an empty map and returns early.
                __fetchRelationshipPositionWithResources(_collectionPositions);
                __fetchRelationshipMapResource(_collectionPictureEntity);
                __fetchRelationshipMapResource(_collectionPreviewMusicEntity);
                __fetchRelationshipMapResource(_collectionSettingPictureEntity);
                __fetchRelationshipMapResource(_collectionStartAnimationEntity);
                __fetchRelationshipMapResource(_collectionEndAnimationEntity);
                __fetchRelationshipMapResource(_collectionPathTrackEntity);
                final CityWithResource _result;
                // Only the first row becomes the result; an empty cursor gives null once the
                // relation fetches have run on empty maps.
                if (_cursor.moveToFirst()) {
                    final City _tmpCityEntity;
                    // The City is null only when every column of the row is NULL.
                    if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfCountryName) && _cursor.isNull(_cursorIndexOfPosition) && _cursor.isNull(_cursorIndexOfTextColor) && _cursor.isNull(_cursorIndexOfSettingViewBgColor) && _cursor.isNull(_cursorIndexOfSettingViewFgColor) && _cursor.isNull(_cursorIndexOfPositionTitleBgColor) && _cursor.isNull(_cursorIndexOfPositionTitleTextColor) && _cursor.isNull(_cursorIndexOfPathFirstColor) && _cursor.isNull(_cursorIndexOfPathSecondColor) && _cursor.isNull(_cursorIndexOfPathThirdColor) && _cursor.isNull(_cursorIndexOfPathFourthColor) && _cursor.isNull(_cursorIndexOfStatusBarTextColor) && _cursor.isNull(_cursorIndexOfStartPicture) && _cursor.isNull(_cursorIndexOfSettingPicture) && _cursor.isNull(_cursorIndexOfStartAnimation) && _cursor.isNull(_cursorIndexOfEndAnimation) && _cursor.isNull(_cursorIndexOfPathTrack) && _cursor.isNull(_cursorIndexOfDownloadStatus) && _cursor.isNull(_cursorIndexOfVersion) && _cursor.isNull(_cursorIndexOfResourceTaskIds) && _cursor.isNull(_cursorIndexOfPositionLanguage) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfIsNew) && _cursor.isNull(_cursorIndexOfPreviewMusic) && _cursor.isNull(_cursorIndexOfSlideColor))) {
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpCountryName;
                        _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                        final long _tmpLatLng;
                        _tmpLatLng = _cursor.getLong(_cursorIndexOfPosition);
                        final long _tmpTextColor;
                        _tmpTextColor = _cursor.getLong(_cursorIndexOfTextColor);
                        final long _tmpSettingViewBgColor;
                        _tmpSettingViewBgColor = _cursor.getLong(_cursorIndexOfSettingViewBgColor);
                        final long _tmpSettingViewFgColor;
                        _tmpSettingViewFgColor = _cursor.getLong(_cursorIndexOfSettingViewFgColor);
                        final long _tmpPositionTitleBgColor;
                        _tmpPositionTitleBgColor = _cursor.getLong(_cursorIndexOfPositionTitleBgColor);
                        final long _tmpPositionTitleTextColor;
                        _tmpPositionTitleTextColor = _cursor.getLong(_cursorIndexOfPositionTitleTextColor);
                        final long _tmpPathFirstColor;
                        _tmpPathFirstColor = _cursor.getLong(_cursorIndexOfPathFirstColor);
                        final long _tmpPathSecondColor;
                        _tmpPathSecondColor = _cursor.getLong(_cursorIndexOfPathSecondColor);
                        final long _tmpPathThirdColor;
                        _tmpPathThirdColor = _cursor.getLong(_cursorIndexOfPathThirdColor);
                        final long _tmpPathFourthColor;
                        _tmpPathFourthColor = _cursor.getLong(_cursorIndexOfPathFourthColor);
                        final long _tmpStatusBarTextColor;
                        _tmpStatusBarTextColor = _cursor.getLong(_cursorIndexOfStatusBarTextColor);
                        final int _tmpStartPicture;
                        _tmpStartPicture = _cursor.getInt(_cursorIndexOfStartPicture);
                        final Integer _tmpSettingPicture;
                        if (_cursor.isNull(_cursorIndexOfSettingPicture)) {
                            _tmpSettingPicture = null;
                        } else {
                            _tmpSettingPicture = _cursor.getInt(_cursorIndexOfSettingPicture);
                        }
                        final int _tmpStartAnimation;
                        _tmpStartAnimation = _cursor.getInt(_cursorIndexOfStartAnimation);
                        final int _tmpEndAnimation;
                        _tmpEndAnimation = _cursor.getInt(_cursorIndexOfEndAnimation);
                        final Integer _tmpPathTrack;
                        if (_cursor.isNull(_cursorIndexOfPathTrack)) {
                            _tmpPathTrack = null;
                        } else {
                            _tmpPathTrack = _cursor.getInt(_cursorIndexOfPathTrack);
                        }
                        final int _tmpDownloadStatus;
                        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
                        final String _tmpVersion;
                        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
                        final ConcurrentHashMap<Integer, Long> _tmpResourceTaskIds;
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfResourceTaskIds);
                        _tmpResourceTaskIds = MapResourceTypes.stringToMap(_tmp);
                        final String _tmpPositionLanguage;
                        _tmpPositionLanguage = _cursor.getString(_cursorIndexOfPositionLanguage);
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        final boolean _tmpIsNew;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
                        _tmpIsNew = _tmp_1 != 0;
                        final Integer _tmpPreviewMusic;
                        if (_cursor.isNull(_cursorIndexOfPreviewMusic)) {
                            _tmpPreviewMusic = null;
                        } else {
                            _tmpPreviewMusic = _cursor.getInt(_cursorIndexOfPreviewMusic);
                        }
                        final Long _tmpSlideColor;
                        if (_cursor.isNull(_cursorIndexOfSlideColor)) {
                            _tmpSlideColor = null;
                        } else {
                            _tmpSlideColor = _cursor.getLong(_cursorIndexOfSlideColor);
                        }
                        _tmpCityEntity = new City(_tmpId,_tmpName,_tmpCountryName,_tmpLatLng,_tmpTextColor,_tmpSettingViewBgColor,_tmpSettingViewFgColor,_tmpPositionTitleBgColor,_tmpPositionTitleTextColor,_tmpPathFirstColor,_tmpPathSecondColor,_tmpPathThirdColor,_tmpPathFourthColor,_tmpStatusBarTextColor,_tmpStartPicture,_tmpSettingPicture,_tmpStartAnimation,_tmpEndAnimation,_tmpPathTrack,_tmpDownloadStatus,_tmpVersion,_tmpResourceTaskIds,_tmpPositionLanguage,_tmpType,_tmpIsNew,_tmpPreviewMusic,_tmpSlideColor);
                    } else {
                        _tmpCityEntity = null;
                    }
                    // Falls back to an empty list so the result never holds a null positions list.
                    ArrayList<PositionWithResources> _tmpPositionsCollection_1 = _collectionPositions.get(_cursor.getString(_cursorIndexOfId));
                    if (_tmpPositionsCollection_1 == null) {
                        _tmpPositionsCollection_1 = new ArrayList<PositionWithResources>();
                    }
                    final MapResource _tmpPictureEntity;
                    _tmpPictureEntity = _collectionPictureEntity.get(_cursor.getLong(_cursorIndexOfStartPicture));
                    final MapResource _tmpPreviewMusicEntity;
                    if (!_cursor.isNull(_cursorIndexOfPreviewMusic)) {
                        _tmpPreviewMusicEntity = _collectionPreviewMusicEntity.get(_cursor.getLong(_cursorIndexOfPreviewMusic));
                    } else {
                        _tmpPreviewMusicEntity = null;
                    }
                    final MapResource _tmpSettingPictureEntity;
                    if (!_cursor.isNull(_cursorIndexOfSettingPicture)) {
                        _tmpSettingPictureEntity = _collectionSettingPictureEntity.get(_cursor.getLong(_cursorIndexOfSettingPicture));
                    } else {
                        _tmpSettingPictureEntity = null;
                    }
                    final MapResource _tmpStartAnimationEntity;
                    _tmpStartAnimationEntity = _collectionStartAnimationEntity.get(_cursor.getLong(_cursorIndexOfStartAnimation));
                    final MapResource _tmpEndAnimationEntity;
                    _tmpEndAnimationEntity = _collectionEndAnimationEntity.get(_cursor.getLong(_cursorIndexOfEndAnimation));
                    final MapResource _tmpPathTrackEntity;
                    if (!_cursor.isNull(_cursorIndexOfPathTrack)) {
                        _tmpPathTrackEntity = _collectionPathTrackEntity.get(_cursor.getLong(_cursorIndexOfPathTrack));
                    } else {
                        _tmpPathTrackEntity = null;
                    }
                    // Built in the same constructor order as in getCitiesWithResources.
                    _result = new CityWithResource(_tmpCityEntity,_tmpPositionsCollection_1,_tmpPictureEntity,_tmpPreviewMusicEntity,_tmpSettingPictureEntity,_tmpStartAnimationEntity,_tmpEndAnimationEntity,_tmpPathTrackEntity);
                } else {
                    _result = null;
                }
                // Marked successful after the result is built, so endTransaction commits instead
                // of rolling back.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                // Released here because this query object is not reused, unlike the one held by
                // the LiveData query.
                _statement.release();
            }
        } finally {
            // Ends the transaction on every exit, after the cursor has been closed.
            __db.endTransaction();
        }
    }
}
