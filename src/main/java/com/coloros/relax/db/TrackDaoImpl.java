/*
 * Reads and writes the track catalogue kept in three tables: categories, the tracks in each
 * category, and each track's resources. Every write runs inside `runInTransaction`, so a call
 * commits all of its rows or none of them. Single-column updates borrow a pooled
 * `SharedSQLiteStatement` that `executeShared` hands back afterwards. Plain reads bind a
 * `RoomSQLiteQuery`, turn rows into beans through a `RowReader`, and release the query in
 * `queryOnce`. The two observe methods return LiveData that Room's invalidation tracker recomputes
 * when a listed table changes; they keep their queries until the callable is finalized.
 */
package com.coloros.relax.db;

import android.database.Cursor;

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

import com.coloros.relax.bean.Track;
import com.coloros.relax.bean.TrackCategory;
import com.coloros.relax.bean.TrackCategoryWithTracksAndResources;
import com.coloros.relax.bean.TrackResource;
import com.coloros.relax.bean.TrackWithResources;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Room-style implementation of TrackDao over the listen_track, listen_track_category and
 * listen_track_resource tables, in the same form as MediaDaoImpl.
 */
public final class TrackDaoImpl implements TrackDao {
  /**
   * All adapters and shared statements are built against this database. Their transactions are
   * begun and ended on it.
   */
  private final RoomDatabase database;

  /**
   * `insertTracks` uses this adapter. It binds through `bindTrack`, so its column list must keep
   * the same nine-column order as the update adapter.
   */
  private final EntityInsertionAdapter<Track> trackInsertionAdapter;

  private final EntityInsertionAdapter<TrackResource> resourceInsertionAdapter;

  private final EntityInsertionAdapter<TrackCategory> categoryInsertionAdapter;

  private final EntityDeletionOrUpdateAdapter<Track> trackDeletionAdapter;

  private final EntityDeletionOrUpdateAdapter<TrackCategory> categoryDeletionAdapter;

  /**
   * On an update, columns 1 to 9 are bound by the same `bindTrack` as the insert, and the row
   * selector follows them.
   */
  private final EntityDeletionOrUpdateAdapter<Track> trackUpdateAdapter;

  /**
   * Each shared statement is compiled once and lent out by `acquire`; it must be handed back with
   * `release` after every use.
   */
  private final SharedSQLiteStatement resourceLocalPathUpdater;

  private final SharedSQLiteStatement trackLocalPathUpdater;

  private final SharedSQLiteStatement trackDownloadedAndNewUpdater;

  /**
   * `clearNewFlags` uses this statement. It has no WHERE clause and no parameters, so it resets
   * `isNew` on every track row.
   */
  private final SharedSQLiteStatement trackNewClearer;

  public TrackDaoImpl(final RoomDatabase __db) {
    this.database = __db;
    this.trackInsertionAdapter = new EntityInsertionAdapter<Track>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a row that conflicts with an existing key is removed and the new
        // one is written in its place. Re-inserting a downloaded catalogue therefore overwrites
        // rows instead of failing.
        return "INSERT OR REPLACE INTO `listen_track` (`_id`,`title`,`color`,`categoryId`,`defaultVolume`,`order`,`isDownloaded`,`isNew`,`localPath`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Track value) {
        bindTrack(stmt, value);
      }
    };
    this.resourceInsertionAdapter = new EntityInsertionAdapter<TrackResource>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `listen_track_resource` (`trackId`,`type`,`url`,`md5`,`localPath`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackResource value) {
        stmt.bindString(1, value.getTrackId());
        // The resource type is stored as an int. `readResource` turns it back with
        // `intToTrackResourceType`, so the two converters must stay inverse.
        stmt.bindLong(2, RelaxConverters.trackResourceTypeToInt(value.getType()));
        stmt.bindString(3, value.getUrl());
        // Only `localPath` goes through `bindNullable`; `trackId`, `url` and `md5` use
        // `bindString`, which needs a non-null value.
        stmt.bindString(4, value.getMd5());
        bindNullable(stmt, 5, value.getLocalPath());
      }
    };
    this.categoryInsertionAdapter = new EntityInsertionAdapter<TrackCategory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `listen_track_category` (`_id`,`title`,`order`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackCategory value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getTitle());
        stmt.bindLong(3, value.getOrder());
      }
    };
    this.trackDeletionAdapter = new EntityDeletionOrUpdateAdapter<Track>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `listen_track` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Track value) {
        stmt.bindString(1, value.getId());
      }
    };
    this.categoryDeletionAdapter = new EntityDeletionOrUpdateAdapter<TrackCategory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `listen_track_category` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackCategory value) {
        stmt.bindString(1, value.getId());
      }
    };
    // The id is bound twice, as the new value (1) and as the row selector (10).
    this.trackUpdateAdapter = new EntityDeletionOrUpdateAdapter<Track>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint failure undoes this statement and throws. Inside
        // `runInTransaction` that skips `setTransactionSuccessful`, so a failure on any track
        // rolls back the whole `updateTracks` batch.
        return "UPDATE OR ABORT `listen_track` SET `_id` = ?,`title` = ?,`color` = ?,`categoryId` = ?,`defaultVolume` = ?,`order` = ?,`isDownloaded` = ?,`isNew` = ?,`localPath` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Track value) {
        bindTrack(stmt, value);
        stmt.bindString(10, value.getId());
      }
    };
    this.resourceLocalPathUpdater = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE listen_track_resource SET localPath=? WHERE trackId=? AND type=?";
      }
    };
    this.trackLocalPathUpdater = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE listen_track SET localPath=? WHERE _id=?";
      }
    };
    this.trackDownloadedAndNewUpdater = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE listen_track SET isDownloaded=?, isNew=? WHERE _id=?";
      }
    };
    this.trackNewClearer = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE listen_track SET isNew=0";
      }
    };
  }

  /**
   * SQL NULL is written when the value is null, so a missing local path is stored as NULL and read
   * back as null by `getString`.
   */
  private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  /**
   * Positions 1 to 9 follow the column lists of both the INSERT and the UPDATE queries; changing
   * one query means changing this order too. Booleans are stored as 1 or 0.
   */
  private static void bindTrack(SupportSQLiteStatement stmt, Track value) {
    stmt.bindString(1, value.getId());
    stmt.bindString(2, value.getTitle());
    stmt.bindLong(3, value.getColor());
    stmt.bindString(4, value.getCategoryId());
    stmt.bindLong(5, value.getDefaultVolume());
    stmt.bindLong(6, value.getOrder());
    stmt.bindLong(7, value.isDownloaded() ? 1 : 0);
    stmt.bindLong(8, value.isNew() ? 1 : 0);
    bindNullable(stmt, 9, value.getLocalPath());
  }

  /**
   * Room's check runs first: it throws if a coroutine-style transaction is active on this thread.
   * If `body` throws, `setTransactionSuccessful` is skipped and `endTransaction` rolls everything
   * back. An empty list still opens and commits a transaction that changes nothing.
   */
  private void runInTransaction(Runnable body) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      body.run();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertTracks(final List<Track> tracks) {
    runInTransaction(() -> trackInsertionAdapter.insert(tracks));
  }

  @Override
  public void insertResources(final List<TrackResource> resources) {
    runInTransaction(() -> resourceInsertionAdapter.insert(resources));
  }

  @Override
  public void insertCategories(final List<TrackCategory> categories) {
    runInTransaction(() -> categoryInsertionAdapter.insert(categories));
  }

  @Override
  public void deleteTracks(final List<Track> tracks) {
    // `handleMultiple` runs the DELETE once per track, matching rows by `_id` alone. A track with
    // no row is passed over without error.
    runInTransaction(() -> trackDeletionAdapter.handleMultiple(tracks));
  }

  @Override
  public void deleteCategories(final List<TrackCategory> categories) {
    runInTransaction(() -> categoryDeletionAdapter.handleMultiple(categories));
  }

  @Override
  public void updateTracks(final List<Track> tracks) {
    runInTransaction(() -> trackUpdateAdapter.handleMultiple(tracks));
  }

  /**
   * The caller has already bound the parameters. The `finally` block returns the statement to its
   * pool even when the update throws, so the next `acquire` can reuse it.
   */
  private void executeShared(SharedSQLiteStatement statement, SupportSQLiteStatement stmt) {
    try {
      runInTransaction(stmt::executeUpdateDelete);
    } finally {
      statement.release(stmt);
    }
  }

  @Override
  public void updateResourceLocalPath(final String trackId, final TrackResource.Type type, final String localPath) {
    final SupportSQLiteStatement stmt = resourceLocalPathUpdater.acquire();
    bindNullable(stmt, 1, localPath);
    stmt.bindString(2, trackId);
    // The type is converted exactly as `resourceInsertionAdapter` stores it, so the WHERE clause
    // matches the stored int.
    stmt.bindLong(3, RelaxConverters.trackResourceTypeToInt(type));
    executeShared(resourceLocalPathUpdater, stmt);
  }

  @Override
  public void updateTrackLocalPath(final String trackId, final String localPath) {
    final SupportSQLiteStatement stmt = trackLocalPathUpdater.acquire();
    bindNullable(stmt, 1, localPath);
    stmt.bindString(2, trackId);
    executeShared(trackLocalPathUpdater, stmt);
  }

  @Override
  public void updateTrackDownloadedAndNew(final String trackId, final boolean downloaded, final boolean isNew) {
    final SupportSQLiteStatement stmt = trackDownloadedAndNewUpdater.acquire();
    // Example: `downloaded` true and `isNew` false bind 1 and 0, which `readTrack` reads back as
    // true and false.
    stmt.bindLong(1, downloaded ? 1 : 0);
    stmt.bindLong(2, isNew ? 1 : 0);
    stmt.bindString(3, trackId);
    executeShared(trackDownloadedAndNewUpdater, stmt);
  }

  @Override
  public void clearNewFlags() {
    executeShared(trackNewClearer, trackNewClearer.acquire());
  }

  /**
   * Each column index is looked up by name, and a missing column throws. Any non-zero int reads as
   * true for `isDownloaded` and `isNew`.
   */
  private static Track readTrack(Cursor cursor) {
    return new Track(
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "_id")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "title")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "color")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "categoryId")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "defaultVolume")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "order")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "isDownloaded")) != 0,
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "isNew")) != 0,
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "localPath")));
  }

  private static TrackCategory readCategory(Cursor cursor) {
    return new TrackCategory(
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "_id")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "title")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "order")));
  }

  private static TrackResource readResource(Cursor cursor) {
    return new TrackResource(
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "trackId")),
        RelaxConverters.intToTrackResourceType(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "type"))),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "url")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "md5")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "localPath")));
  }

  private interface RowReader<T> {
    T read(Cursor cursor);
  }

  /**
   * The list is sized from the cursor's row count, and the cursor is closed even if a reader
   * throws. The statement is not released here: `queryOnce` releases it, while the observe
   * callable keeps its statements for later runs.
   */
  private <T> List<T> queryList(RoomSQLiteQuery statement, RowReader<T> reader) {
    final Cursor cursor = DBUtil.query(database, statement, false, null);
    try {
      final List<T> result = new ArrayList<T>(cursor.getCount());
      while (cursor.moveToNext()) {
        result.add(reader.read(cursor));
      }
      return result;
    } finally {
      cursor.close();
    }
  }

  /**
   * Used for one-time reads. The query goes back to Room's pool after one run, so it must not be
   * used again.
   */
  private <T> List<T> queryOnce(RoomSQLiteQuery statement, RowReader<T> reader) {
    database.assertNotSuspendingTransaction();
    try {
      return queryList(statement, reader);
    } finally {
      statement.release();
    }
  }

  @Override
  public List<TrackCategory> getAllCategories() {
    return queryOnce(RoomSQLiteQuery.acquire("SELECT * FROM listen_track_category", 0), TrackDaoImpl::readCategory);
  }

  @Override
  public List<Track> getAllTracks() {
    return queryOnce(RoomSQLiteQuery.acquire("SELECT * FROM listen_track", 0), TrackDaoImpl::readTrack);
  }

  @Override
  public List<TrackResource> getResourcesByTrackId(final String trackId) {
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM listen_track_resource WHERE trackId=?", 1);
    // SQL `trackId=NULL` never matches, so a null id gives an empty list rather than an error.
    if (trackId == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, trackId);
    }
    return queryOnce(statement, TrackDaoImpl::readResource);
  }

  @Override
  public List<Track> getNotDownloadedTracks(final List<String> trackIds) {
    final StringBuilder builder = StringUtil.newStringBuilder();
    builder.append("SELECT * FROM listen_track WHERE isDownloaded=0 AND _id IN (");
    // One placeholder is written per id and then bound in order. Example: ids [a, b, c] give `_id
    // IN (?,?,?)`, bound at positions 1, 2 and 3.
    StringUtil.appendPlaceholders(builder, trackIds.size());
    builder.append(")");
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(builder.toString(), trackIds.size());
    int index = 1;
    for (String trackId : trackIds) {
      statement.bindString(index++, trackId);
    }
    return queryOnce(statement, TrackDaoImpl::readTrack);
  }

  /**
   * Categories in `order`, each with its tracks and their resources, read in one transaction.
   */
  @Override
  public LiveData<List<TrackCategoryWithTracksAndResources>> observeAllCategoriesWithTracks() {
    // `order` is back-quoted because ORDER is an SQL keyword. The tracks and resources queries
    // have no ORDER BY, so those rows keep whatever order SQLite returns.
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM listen_track_category ORDER BY `order`", 0);
    final RoomSQLiteQuery tracksStatement = RoomSQLiteQuery.acquire("SELECT * FROM listen_track", 0);
    final RoomSQLiteQuery resourcesStatement = RoomSQLiteQuery.acquire("SELECT * FROM listen_track_resource", 0);
    // The table list tells the invalidation tracker which writes rerun `call`. The `true` argument
    // asks Room to run the callable inside a transaction.
    return database.getInvalidationTracker().createLiveData(new String[] {"listen_track_resource","listen_track","listen_track_category"}, true, new Callable<List<TrackCategoryWithTracksAndResources>>() {
      @Override
      public List<TrackCategoryWithTracksAndResources> call() {
        // The three reads share one transaction, so the tracks and resources come from the same
        // snapshot as the categories.
        database.beginTransaction();
        try {
          // Resources are grouped by track id, keeping the order in which they were read. Example:
          // r1(t1), r2(t1), r3(t2) give t1 to [r1, r2] and t2 to [r3].
          final Map<String, List<TrackResource>> resourcesByTrack = new LinkedHashMap<>();
          for (TrackResource resource : queryList(resourcesStatement, TrackDaoImpl::readResource)) {
            List<TrackResource> resources = resourcesByTrack.get(resource.getTrackId());
            if (resources == null) {
              resources = new ArrayList<>();
              resourcesByTrack.put(resource.getTrackId(), resources);
            }
            resources.add(resource);
          }
          final Map<String, List<TrackWithResources>> tracksByCategory = new LinkedHashMap<>();
          for (Track track : queryList(tracksStatement, TrackDaoImpl::readTrack)) {
            List<TrackWithResources> tracks = tracksByCategory.get(track.getCategoryId());
            if (tracks == null) {
              tracks = new ArrayList<>();
              tracksByCategory.put(track.getCategoryId(), tracks);
            }
            // A track with no resources gets an empty list, never null. Resources whose track id
            // matches no track are left out.
            List<TrackResource> resources = resourcesByTrack.get(track.getId());
            tracks.add(new TrackWithResources(track, resources != null ? resources : new ArrayList<TrackResource>()));
          }
          final List<TrackCategoryWithTracksAndResources> result = new ArrayList<>();
          // Continuing the example, with t1 and t2 in c1 and t3 in c2, categories c1, c2 and c3
          // give c1 to [t1, t2], c2 to [t3] and c3 to []. Tracks whose category id matches no
          // category are dropped.
          for (TrackCategory category : queryList(statement, TrackDaoImpl::readCategory)) {
            List<TrackWithResources> tracks = tracksByCategory.get(category.getId());
            result.add(new TrackCategoryWithTracksAndResources(category, tracks != null ? tracks : new ArrayList<TrackWithResources>()));
          }
          database.setTransactionSuccessful();
          return result;
        } finally {
          database.endTransaction();
        }
      }

      // The queries serve every rerun of `call`, so they are released only when the callable is
      // garbage-collected.
      @Override
      protected void finalize() {
        statement.release();
        tracksStatement.release();
        resourcesStatement.release();
      }
    });
  }

  @Override
  public LiveData<Long> observeNewTrackCount() {
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM listen_track WHERE isNew=1", 0);
    return database.getInvalidationTracker().createLiveData(new String[] {"listen_track"}, false, new Callable<Long>() {
      @Override
      public Long call() {
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
          // COUNT(*) returns one row even when no track is new, so this normally yields 0 rather
          // than null.
          return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
        } finally {
          cursor.close();
        }
      }

      @Override
      protected void finalize() {
        statement.release();
      }
    });
  }
}
