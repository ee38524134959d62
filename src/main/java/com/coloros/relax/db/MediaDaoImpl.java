/*
 * Maps three SQLite tables (media, media resources and media categories) to and from their bean
 * objects through Room's adapter, statement and query classes. Writes either go through entity
 * adapters that bind a whole object, or through shared single-purpose update statements; each
 * write runs inside its own transaction. Reads that return nested results run in two steps: the
 * parent query collects the keys of its rows, then fillMediasByCategory and fillResources load the
 * children in batched IN queries and append them to lists held in a key-to-list map. The parent
 * rows are then read a second time and paired with those lists. The LiveData readers wrap the same
 * logic in a callable that Room re-runs when any listed table changes, so their bound query stays
 * alive for as long as the LiveData does.
 */
package com.coloros.relax.db;

import android.database.Cursor;

import androidx.collection.ArrayMap;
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

import com.coloros.relax.bean.Media;
import com.coloros.relax.bean.MediaCategory;
import com.coloros.relax.bean.MediaCategoryWithMediasAndResources;
import com.coloros.relax.bean.MediaResource;
import com.coloros.relax.bean.MediaWithResources;
import com.coloros.relax.bean.TrackPlayingInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Every method uses the single database passed to the constructor. The adapters and shared
 * statements built there are reused on every call rather than rebuilt.
 */
public final class MediaDaoImpl implements MediaDao {
  /**
   * Runs all statements and queries, opens the transactions the write and relation-read methods
   * wrap around them, and supplies the invalidation tracker that drives the LiveData readers.
   */
  private final RoomDatabase database;

  /**
   * Writes whole Media rows. Because of OR REPLACE, a row that clashes with an existing key
   * replaces the old row instead of failing.
   */
  private final EntityInsertionAdapter<Media> mediaInsertionAdapter;

  /**
   * Writes whole MediaResource rows with the same replace-on-conflict rule as the media adapter.
   */
  private final EntityInsertionAdapter<MediaResource> resourceInsertionAdapter;

  /**
   * Writes whole MediaCategory rows, replacing any row that clashes on a key.
   */
  private final EntityInsertionAdapter<MediaCategory> categoryInsertionAdapter;

  /**
   * Deletes listen_media rows by _id only. Every other field of the passed Media is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Media> mediaDeletionAdapter;

  /**
   * Deletes listen_media_category rows by _id only. Rows in the other tables are left untouched.
   */
  private final EntityDeletionOrUpdateAdapter<MediaCategory> categoryDeletionAdapter;

  /**
   * Overwrites all ten columns of the listen_media row whose _id equals the Media's id.
   */
  private final EntityDeletionOrUpdateAdapter<Media> mediaUpdateAdapter;

  /**
   * Reusable statement that sets the localPath of the resource rows matching one mediaId and type
   * pair.
   */
  private final SharedSQLiteStatement resourceLocalPathUpdater;

  /**
   * Reusable statement that sets localPath on the media row with a given _id.
   */
  private final SharedSQLiteStatement mediaLocalPathUpdater;

  /**
   * Reusable statement that sets only isDownloaded on one media row. No method shown here acquires
   * it.
   */
  private final SharedSQLiteStatement mediaDownloadedUpdater;

  /**
   * Reusable statement that sets isDownloaded and isNew together on one media row, in a single
   * UPDATE.
   */
  private final SharedSQLiteStatement mediaDownloadedAndNewUpdater;

  /**
   * Reusable statement that sets isNew to 0 on every media row.
   */
  private final SharedSQLiteStatement mediaNewClearer;

  /**
   * Only builds the statement holders. Each supplies its SQL text and, for adapters, how to bind
   * an object, so nothing touches the database until a DAO method runs.
   */
  public MediaDaoImpl(final RoomDatabase __db) {
    this.database = __db;
    this.mediaInsertionAdapter = new EntityInsertionAdapter<Media>(__db) {
      @Override
      public String createQuery() {
        // Parameter positions follow this column list, so bind must keep the same order: _id is 1
        // and localPath is 10.
        return "INSERT OR REPLACE INTO `listen_media` (`_id`,`title`,`categoryId`,`supportCustom`,`isDolby`,`order`,`isDownloaded`,`isNew`,`defaultTracks`,`localPath`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Media value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCategoryId());
        }
        // supportCustom is read through getSupportCustom while the other booleans use is-prefixed
        // getters; each one is still bound as 1 or 0.
        final int tmp = value.getSupportCustom() ? 1 : 0;
        stmt.bindLong(4, (long) tmp);
        final int tmp_1 = value.isDolby() ? 1 : 0;
        stmt.bindLong(5, (long) tmp_1);
        // order is bound directly as a long with no null check, since its getter returns a
        // primitive.
        stmt.bindLong(6, value.getOrder());
        final int tmp_2 = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(7, (long) tmp_2);
        final int tmp_3 = value.isNew() ? 1 : 0;
        stmt.bindLong(8, (long) tmp_3);
        // The defaultTracks list is flattened to one string by RelaxConverters. If the converter
        // returns null, the column holds NULL, and the read paths pass that back through
        // stringToPlayingInfo.
        final String _tmp = RelaxConverters.playingInfoToString(value.getDefaultTracks());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLocalPath());
        }
      }
    };
    this.resourceInsertionAdapter = new EntityInsertionAdapter<MediaResource>(__db) {
      @Override
      public String createQuery() {
        // The key columns are not visible here; whichever unique constraint this table has decides
        // which existing row OR REPLACE removes.
        return "INSERT OR REPLACE INTO `listen_media_resource` (`mediaId`,`type`,`url`,`md5`,`localPath`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaResource value) {
        if (value.getMediaId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMediaId());
        }
        // The resource type enum is stored as the integer chosen by RelaxConverters.
        // updateResourceLocalPath and the literal type=1 in getTypeOneResource both depend on that
        // same mapping.
        stmt.bindLong(2, RelaxConverters.mediaResourceTypeToInt(value.getType()));
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMd5());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocalPath());
        }
      }
    };
    this.categoryInsertionAdapter = new EntityInsertionAdapter<MediaCategory>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind positions below: _id 1, title 2, desc 3, style 4, order
        // 5.
        return "INSERT OR REPLACE INTO `listen_media_category` (`_id`,`title`,`desc`,`style`,`order`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaCategory value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDesc());
        }
        // The style enum is stored as an int through RelaxConverters and decoded with intToStyle
        // on read.
        stmt.bindLong(4, RelaxConverters.styleToInt(value.getStyle()));
        stmt.bindLong(5, value.getOrder());
      }
    };
    this.mediaDeletionAdapter = new EntityDeletionOrUpdateAdapter<Media>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound. A Media whose id is null deletes nothing, because `_id = NULL` is
        // never true in SQL.
        return "DELETE FROM `listen_media` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Media value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.categoryDeletionAdapter = new EntityDeletionOrUpdateAdapter<MediaCategory>(__db) {
      @Override
      public String createQuery() {
        // Deletes the category row only. Media rows that point to it through categoryId are not
        // removed by this statement.
        return "DELETE FROM `listen_media_category` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaCategory value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.mediaUpdateAdapter = new EntityDeletionOrUpdateAdapter<Media>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure abort this statement and raise an error instead of
        // replacing or skipping. The trailing WHERE key is parameter 11.
        return "UPDATE OR ABORT `listen_media` SET `_id` = ?,`title` = ?,`categoryId` = ?,`supportCustom` = ?,`isDolby` = ?,`order` = ?,`isDownloaded` = ?,`isNew` = ?,`defaultTracks` = ?,`localPath` = ? WHERE `_id` = ?";
      }

      // Binds positions 1 to 10 exactly like the insert adapter, then binds the id again for the
      // WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement stmt, Media value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCategoryId());
        }
        final int tmp = value.getSupportCustom() ? 1 : 0;
        stmt.bindLong(4, (long) tmp);
        final int tmp_1 = value.isDolby() ? 1 : 0;
        stmt.bindLong(5, (long) tmp_1);
        stmt.bindLong(6, value.getOrder());
        final int tmp_2 = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(7, (long) tmp_2);
        final int tmp_3 = value.isNew() ? 1 : 0;
        stmt.bindLong(8, (long) tmp_3);
        final String _tmp = RelaxConverters.playingInfoToString(value.getDefaultTracks());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLocalPath());
        }
        // Parameter 11 comes from the same getId as parameter 1, so an update never moves a row to
        // a new key. A null id matches no row.
        if (value.getId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getId());
        }
      }
    };
    this.resourceLocalPathUpdater = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The type placeholder receives the integer from mediaResourceTypeToInt, so it matches the
        // values the insert adapter stored.
        final String _query = "UPDATE listen_media_resource SET localPath=? WHERE mediaId=? AND type=?";
        return _query;
      }
    };
    this.mediaLocalPathUpdater = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Touches only localPath and leaves the rest of the media row as it was.
        final String _query = "UPDATE listen_media SET localPath=? WHERE _id=?";
        return _query;
      }
    };
    this.mediaDownloadedUpdater = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE listen_media SET isDownloaded=? WHERE _id=?";
        return _query;
      }
    };
    this.mediaDownloadedAndNewUpdater = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is isDownloaded, then isNew, then _id. updateMediaDownloadedAndNew
        // binds them in that order.
        final String _query = "UPDATE listen_media SET isDownloaded=?, isNew=? WHERE _id=?";
        return _query;
      }
    };
    this.mediaNewClearer = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row in listen_media is affected. An empty table
        // simply changes nothing.
        final String _query = "UPDATE listen_media SET isNew=0";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction. If any row throws, setTransactionSuccessful is
   * skipped and endTransaction rolls back every row of this call.
   */
  @Override
  public void insertMedias(final List<Media> medias) {
    // Fails early when called from inside a suspending transaction, before a blocking transaction
    // is opened on this thread.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      mediaInsertionAdapter.insert(medias);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Same all-or-nothing batch rule as insertMedias, applied to resource rows.
   */
  @Override
  public void insertResources(final List<MediaResource> resources) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      resourceInsertionAdapter.insert(resources);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Same all-or-nothing batch rule, applied to category rows.
   */
  @Override
  public void insertCategories(final List<MediaCategory> categories) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      categoryInsertionAdapter.insert(categories);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Deletes the listed media rows by id inside one transaction. Their listen_media_resource rows
   * are not deleted by this method.
   */
  @Override
  public void deleteMedias(final List<Media> medias) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handleMultiple binds and runs the delete once per element. Its returned count is not used
      // here.
      mediaDeletionAdapter.handleMultiple(medias);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Deletes the listed categories by id in one transaction. Media rows in those categories stay in
   * place.
   */
  @Override
  public void deleteCategories(final List<MediaCategory> categories) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      categoryDeletionAdapter.handleMultiple(categories);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Runs the full-row UPDATE OR ABORT once per Media. A constraint failure on any element rolls
   * back the whole batch, because the commit is never marked.
   */
  @Override
  public void updateMedias(final List<Media> medias) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      mediaUpdateAdapter.handleMultiple(medias);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * The resourceId argument is bound to the mediaId column, so it addresses resources by their
   * media id together with type, not by an id of their own.
   */
  @Override
  public void updateResourceLocalPath(final String resourceId, final MediaResource.Type type, final String localPath) {
    database.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement. All parameters are bound before the
    // transaction starts.
    final SupportSQLiteStatement _stmt = resourceLocalPathUpdater.acquire();
    if (localPath == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, localPath);
    }
    if (resourceId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, resourceId);
    }
    // type is not null-checked; it goes straight through mediaResourceTypeToInt to get the stored
    // integer.
    _stmt.bindLong(3, RelaxConverters.mediaResourceTypeToInt(type));
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // The statement is released only after endTransaction. Being in finally, it is returned for
      // reuse even when the update throws.
      resourceLocalPathUpdater.release(_stmt);
    }
  }

  /**
   * Sets localPath on the media row with the given id in its own transaction. A null mediaId
   * matches no row.
   */
  @Override
  public void updateMediaLocalPath(final String mediaId, final String localPath) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = mediaLocalPathUpdater.acquire();
    if (localPath == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, localPath);
    }
    if (mediaId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, mediaId);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      mediaLocalPathUpdater.release(_stmt);
    }
  }

  /**
   * Updates both flags in one statement, so an observer never sees isDownloaded changed without
   * isNew.
   */
  @Override
  public void updateMediaDownloadedAndNew(final String mediaId, final boolean downloaded, final boolean isNew) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = mediaDownloadedAndNewUpdater.acquire();
    // _argIndex walks 1, 2, 3 in the same order as the placeholders in the UPDATE text.
    int _argIndex = 1;
    final int _tmp = downloaded ? 1 : 0;
    _stmt.bindLong(_argIndex, (long) _tmp);
    _argIndex = 2;
    final int _tmp_1 = isNew ? 1 : 0;
    _stmt.bindLong(_argIndex, (long) _tmp_1);
    _argIndex = 3;
    if (mediaId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mediaId);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      mediaDownloadedAndNewUpdater.release(_stmt);
    }
  }

  /**
   * Resets isNew on every media row. Because listen_media changes, an active observeNewMediaCount
   * observer is re-run and sees a count of 0.
   */
  @Override
  public void clearNewFlags() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = mediaNewClearer.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      mediaNewClearer.release(_stmt);
    }
  }

  /**
   * Returns one media with its resources, or null when no row has this id. The parent query and
   * the resource query run in one transaction so both read the same data.
   */
  @Override
  public MediaWithResources getMediaWithResources(final String id) {
    final String _sql = "SELECT * FROM listen_media WHERE _id=?";
    // Takes a pooled query with room for one argument. It is released in the inner finally once
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(database, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
        final int _cursorIndexOfSupportCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "supportCustom");
        final int _cursorIndexOfIsDolby = CursorUtil.getColumnIndexOrThrow(_cursor, "isDolby");
        final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
        final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
        final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
        final int _cursorIndexOfDefaultTracks = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultTracks");
        final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
        // Maps each media _id found in the result to the list its resources will be appended to.
        final ArrayMap<String, ArrayList<MediaResource>> _collectionResources = new ArrayMap<String, ArrayList<MediaResource>>();
        // First pass over the rows: collect distinct ids and create an empty list for each,
        // without building any Media yet.
        while(_cursor.moveToNext()) {
          final String _tmpKey = _cursor.getString(_cursorIndexOfId);
          ArrayList<MediaResource> _tmpResourcesCollection = _collectionResources.get(_tmpKey);
          if (_tmpResourcesCollection == null) {
            _tmpResourcesCollection = new ArrayList<MediaResource>();
            _collectionResources.put(_tmpKey, _tmpResourcesCollection);
          }
        }
        // Rewinds the cursor to before the first row, so the result-building step reads the rows
        // again from the start.
        _cursor.moveToPosition(-1);
        // Fills the lists already stored in the map, in place. The lookup further down therefore
        // gets the same, now filled, list objects.
        fillResources(_collectionResources);
        final com.coloros.relax.bean.MediaWithResources _result;
        // Only the first row is used. With no matching row the method returns null instead of a
        // wrapper.
        if (_cursor.moveToFirst()) {
          final com.coloros.relax.bean.Media _tmpMedia;
          // A Media is built unless every column is NULL. In that all-NULL case the wrapper holds
          // a null media, but it still gets a resource list.
          if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfCategoryId) && _cursor.isNull(_cursorIndexOfSupportCustom) && _cursor.isNull(_cursorIndexOfIsDolby) && _cursor.isNull(_cursorIndexOfOrder) && _cursor.isNull(_cursorIndexOfIsDownloaded) && _cursor.isNull(_cursorIndexOfIsNew) && _cursor.isNull(_cursorIndexOfDefaultTracks) && _cursor.isNull(_cursorIndexOfLocalPath))) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpCategoryId;
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            final boolean _tmpSupportCustom;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSupportCustom);
            _tmpSupportCustom = _tmp != 0;
            final boolean _tmpIsDolby;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDolby);
            _tmpIsDolby = _tmp_1 != 0;
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final boolean _tmpIsDownloaded;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDownloaded);
            _tmpIsDownloaded = _tmp_2 != 0;
            final boolean _tmpIsNew;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsNew);
            _tmpIsNew = _tmp_3 != 0;
            final List<TrackPlayingInfo> _tmpDefaultTracks;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfDefaultTracks);
            // defaultTracks is decoded from its stored string by RelaxConverters, the reverse of
            // playingInfoToString in the adapters.
            _tmpDefaultTracks = RelaxConverters.stringToPlayingInfo(_tmp_4);
            final String _tmpLocalPath;
            _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            _tmpMedia = new Media(_tmpId,_tmpTitle,_tmpCategoryId,_tmpSupportCustom,_tmpIsDolby,_tmpOrder,_tmpIsDownloaded,_tmpIsNew,_tmpDefaultTracks,_tmpLocalPath);
          }  else  {
            _tmpMedia = null;
          }
          ArrayList<MediaResource> _tmpResourcesCollection_1;
          final String _tmpKey_1;
          // Looks up the resource list again by _id. It can only be missing when the map has no
          // entry for the key, and then an empty list is used instead of null.
          _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
          _tmpResourcesCollection_1 = _collectionResources.get(_tmpKey_1);
          if (_tmpResourcesCollection_1 == null) {
            _tmpResourcesCollection_1 = new ArrayList<MediaResource>();
          }
          _result = new MediaWithResources(_tmpMedia,_tmpResourcesCollection_1);
        } else {
          _result = null;
        }
        // Commits the read-only transaction. The return value is computed before the finally
        // blocks close the cursor and end the transaction.
        database.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Produces a LiveData list of categories in `order`, each with its media and their resources.
   * The callable re-runs whenever listen_media_resource, listen_media or listen_media_category
   * changes while the LiveData is observed.
   */
  @Override
  public LiveData<List<MediaCategoryWithMediasAndResources>> observeAllCategoriesWithMedias() {
    final String _sql = "SELECT * FROM listen_media_category ORDER BY `order`";
    // This statement is shared by every re-run of the callable, so it is not released after each
    // query. It is released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passing true asks the tracker to run the callable as a transactional query. The callable
    // also opens its own transaction so all nested queries see one snapshot.
    return database.getInvalidationTracker().createLiveData(new String[] {"listen_media_resource","listen_media","listen_media_category"}, true, new Callable<List<MediaCategoryWithMediasAndResources>>() {
      @Override
      public List<MediaCategoryWithMediasAndResources> call() {
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
            final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            // Maps each category _id to the list its MediaWithResources entries will be appended
            // to.
            final ArrayMap<String, ArrayList<MediaWithResources>> _collectionMedias = new ArrayMap<String, ArrayList<MediaWithResources>>();
            while(_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfId);
              ArrayList<MediaWithResources> _tmpMediasCollection = _collectionMedias.get(_tmpKey);
              if (_tmpMediasCollection == null) {
                _tmpMediasCollection = new ArrayList<MediaWithResources>();
                _collectionMedias.put(_tmpKey, _tmpMediasCollection);
              }
            }
            // Rewinds the cursor before the second pass, which needs moveToNext to start again at
            // the first row.
            _cursor.moveToPosition(-1);
            // Loads every media whose categoryId is a collected key, with each media's own
            // resources, into the map's lists in place.
            fillMediasByCategory(_collectionMedias);
            // The result is presized to the number of category rows. Each row yields exactly one
            // entry, even when it has no media.
            final List<com.coloros.relax.bean.MediaCategoryWithMediasAndResources> _result = new ArrayList<com.coloros.relax.bean.MediaCategoryWithMediasAndResources>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final com.coloros.relax.bean.MediaCategory _tmpMediaCategory;
              // A row whose five columns are all NULL yields a null category, but its entry is
              // still added with an empty or filled media list.
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfDesc) && _cursor.isNull(_cursorIndexOfStyle) && _cursor.isNull(_cursorIndexOfOrder))) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpDesc;
                _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                final MediaCategory.Style _tmpStyle;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfStyle);
                _tmpStyle = RelaxConverters.intToStyle(_tmp);
                final int _tmpOrder;
                _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                _tmpMediaCategory = new MediaCategory(_tmpId,_tmpTitle,_tmpDesc,_tmpStyle,_tmpOrder);
              }  else  {
                _tmpMediaCategory = null;
              }
              ArrayList<MediaWithResources> _tmpMediasCollection_1;
              final String _tmpKey_1;
              _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
              _tmpMediasCollection_1 = _collectionMedias.get(_tmpKey_1);
              // Categories with no matching media get a fresh empty list, so callers never see a
              // null list.
              if (_tmpMediasCollection_1 == null) {
                _tmpMediasCollection_1 = new ArrayList<MediaWithResources>();
              }
              _result.add(new MediaCategoryWithMediasAndResources(_tmpMediaCategory,_tmpMediasCollection_1));
            }
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.endTransaction();
        }
      }

      // Frees the pooled query only when the callable object is finalized, because each
      // invalidation runs the same bound statement again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking version of observeAllCategoriesWithMedias: same query, grouping and null rules, but
   * run once on the calling thread, and the statement is released right after use.
   */
  @Override
  public List<MediaCategoryWithMediasAndResources> getAllCategoriesWithMedias() {
    final String _sql = "SELECT * FROM listen_media_category ORDER BY `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(database, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
        final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
        final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
        final ArrayMap<String, ArrayList<MediaWithResources>> _collectionMedias = new ArrayMap<String, ArrayList<MediaWithResources>>();
        // Collects each category _id with an empty media list before fillMediasByCategory loads
        // the children.
        while(_cursor.moveToNext()) {
          final String _tmpKey = _cursor.getString(_cursorIndexOfId);
          ArrayList<MediaWithResources> _tmpMediasCollection = _collectionMedias.get(_tmpKey);
          if (_tmpMediasCollection == null) {
            _tmpMediasCollection = new ArrayList<MediaWithResources>();
            _collectionMedias.put(_tmpKey, _tmpMediasCollection);
          }
        }
        _cursor.moveToPosition(-1);
        // Fills the lists in place. Media whose categoryId matches no collected key are never
        // queried.
        fillMediasByCategory(_collectionMedias);
        final List<com.coloros.relax.bean.MediaCategoryWithMediasAndResources> _result = new ArrayList<com.coloros.relax.bean.MediaCategoryWithMediasAndResources>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final com.coloros.relax.bean.MediaCategory _tmpMediaCategory;
          if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfDesc) && _cursor.isNull(_cursorIndexOfStyle) && _cursor.isNull(_cursorIndexOfOrder))) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDesc;
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            final MediaCategory.Style _tmpStyle;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStyle);
            _tmpStyle = RelaxConverters.intToStyle(_tmp);
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            _tmpMediaCategory = new MediaCategory(_tmpId,_tmpTitle,_tmpDesc,_tmpStyle,_tmpOrder);
          }  else  {
            _tmpMediaCategory = null;
          }
          ArrayList<MediaWithResources> _tmpMediasCollection_1;
          final String _tmpKey_1;
          _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
          _tmpMediasCollection_1 = _collectionMedias.get(_tmpKey_1);
          if (_tmpMediasCollection_1 == null) {
            _tmpMediasCollection_1 = new ArrayList<MediaWithResources>();
          }
          // Each category row contributes one entry, in the order given by the SQL ORDER BY.
          _result.add(new MediaCategoryWithMediasAndResources(_tmpMediaCategory,_tmpMediasCollection_1));
        }
        database.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Reads categories without their media. With no ORDER BY the row order is whatever SQLite
   * returns, and no transaction is needed for a single query.
   */
  @Override
  public List<MediaCategory> getAllCategories() {
    final String _sql = "SELECT * FROM listen_media_category";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final List<com.coloros.relax.bean.MediaCategory> _result = new ArrayList<com.coloros.relax.bean.MediaCategory>(_cursor.getCount());
      // Unlike the relation readers, every row becomes a MediaCategory here, including a row whose
      // columns are all NULL.
      while(_cursor.moveToNext()) {
        final com.coloros.relax.bean.MediaCategory _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpDesc;
        _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
        final MediaCategory.Style _tmpStyle;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfStyle);
        _tmpStyle = RelaxConverters.intToStyle(_tmp);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        _item = new MediaCategory(_tmpId,_tmpTitle,_tmpDesc,_tmpStyle,_tmpOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the _id of every media row whose isDownloaded is stored as 1, which the adapters write
   * for true. An empty table gives an empty list.
   */
  @Override
  public List<String> getDownloadedMediaIds() {
    final String _sql = "SELECT _id FROM listen_media WHERE isDownloaded=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Column index 0 is used directly because the query selects only _id.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads every media row without resources, in unspecified order. Booleans are decoded as any
   * non-zero integer meaning true.
   */
  @Override
  public List<Media> getAllMedias() {
    final String _sql = "SELECT * FROM listen_media";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfSupportCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "supportCustom");
      final int _cursorIndexOfIsDolby = CursorUtil.getColumnIndexOrThrow(_cursor, "isDolby");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
      final int _cursorIndexOfDefaultTracks = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultTracks");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final List<com.coloros.relax.bean.Media> _result = new ArrayList<com.coloros.relax.bean.Media>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final com.coloros.relax.bean.Media _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpCategoryId;
        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        final boolean _tmpSupportCustom;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSupportCustom);
        _tmpSupportCustom = _tmp != 0;
        final boolean _tmpIsDolby;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDolby);
        _tmpIsDolby = _tmp_1 != 0;
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        final boolean _tmpIsDownloaded;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp_2 != 0;
        final boolean _tmpIsNew;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsNew);
        _tmpIsNew = _tmp_3 != 0;
        final List<TrackPlayingInfo> _tmpDefaultTracks;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfDefaultTracks);
        _tmpDefaultTracks = RelaxConverters.stringToPlayingInfo(_tmp_4);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        _item = new Media(_tmpId,_tmpTitle,_tmpCategoryId,_tmpSupportCustom,_tmpIsDolby,_tmpOrder,_tmpIsDownloaded,_tmpIsNew,_tmpDefaultTracks,_tmpLocalPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all resources for one media id, of every type. A null mediaId binds NULL and so
   * returns an empty list.
   */
  @Override
  public List<MediaResource> getResourcesByMediaId(final String mediaId) {
    final String _sql = "SELECT * FROM listen_media_resource WHERE mediaId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (mediaId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, mediaId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final List<com.coloros.relax.bean.MediaResource> _result = new ArrayList<com.coloros.relax.bean.MediaResource>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final com.coloros.relax.bean.MediaResource _item;
        final String _tmpMediaId;
        _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
        final MediaResource.Type _tmpType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        // Converts the stored integer back to the enum with the inverse of the mapping the insert
        // adapter used.
        _tmpType = RelaxConverters.intToMediaResourceType(_tmp);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        _item = new MediaResource(_tmpMediaId,_tmpType,_tmpUrl,_tmpMd5,_tmpLocalPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the resource of this media whose stored type integer is 1. Only the first matching row
   * is read, and the result is null when none matches.
   */
  @Override
  public MediaResource getTypeOneResource(final String mediaId) {
    final String _sql = "SELECT * FROM listen_media_resource WHERE mediaId=? AND type=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (mediaId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, mediaId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final com.coloros.relax.bean.MediaResource _result;
      // Any further matching rows are ignored, so with several type-1 rows for one media the
      // result depends on SQLite's row order.
      if (_cursor.moveToFirst()) {
        final String _tmpMediaId;
        _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
        final MediaResource.Type _tmpType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        _tmpType = RelaxConverters.intToMediaResourceType(_tmp);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        final String _tmpLocalPath;
        _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        _result = new MediaResource(_tmpMediaId,_tmpType,_tmpUrl,_tmpMd5,_tmpLocalPath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * LiveData version of getMediaWithResources. It is re-run when listen_media or
   * listen_media_resource changes, and emits null while no row has the id.
   */
  @Override
  public LiveData<MediaWithResources> observeMediaWithResources(final String id) {
    final String _sql = "SELECT * FROM listen_media WHERE _id=?";
    // Bound once with the id. Every re-run queries the same id until the statement is released in
    // finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    return database.getInvalidationTracker().createLiveData(new String[] {"listen_media_resource","listen_media"}, true, new Callable<MediaWithResources>() {
      @Override
      public MediaWithResources call() {
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfSupportCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "supportCustom");
            final int _cursorIndexOfIsDolby = CursorUtil.getColumnIndexOrThrow(_cursor, "isDolby");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
            final int _cursorIndexOfDefaultTracks = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultTracks");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            // Same two-pass pattern as getMediaWithResources: collect ids, rewind, fill resources,
            // then build from the first row.
            final ArrayMap<String, ArrayList<MediaResource>> _collectionResources = new ArrayMap<String, ArrayList<MediaResource>>();
            while(_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfId);
              ArrayList<MediaResource> _tmpResourcesCollection = _collectionResources.get(_tmpKey);
              if (_tmpResourcesCollection == null) {
                _tmpResourcesCollection = new ArrayList<MediaResource>();
                _collectionResources.put(_tmpKey, _tmpResourcesCollection);
              }
            }
            _cursor.moveToPosition(-1);
            fillResources(_collectionResources);
            final com.coloros.relax.bean.MediaWithResources _result;
            if (_cursor.moveToFirst()) {
              final com.coloros.relax.bean.Media _tmpMedia;
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfCategoryId) && _cursor.isNull(_cursorIndexOfSupportCustom) && _cursor.isNull(_cursorIndexOfIsDolby) && _cursor.isNull(_cursorIndexOfOrder) && _cursor.isNull(_cursorIndexOfIsDownloaded) && _cursor.isNull(_cursorIndexOfIsNew) && _cursor.isNull(_cursorIndexOfDefaultTracks) && _cursor.isNull(_cursorIndexOfLocalPath))) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpCategoryId;
                _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                final boolean _tmpSupportCustom;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSupportCustom);
                _tmpSupportCustom = _tmp != 0;
                final boolean _tmpIsDolby;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDolby);
                _tmpIsDolby = _tmp_1 != 0;
                final int _tmpOrder;
                _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                final boolean _tmpIsDownloaded;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _tmpIsDownloaded = _tmp_2 != 0;
                final boolean _tmpIsNew;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsNew);
                _tmpIsNew = _tmp_3 != 0;
                final List<TrackPlayingInfo> _tmpDefaultTracks;
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfDefaultTracks);
                _tmpDefaultTracks = RelaxConverters.stringToPlayingInfo(_tmp_4);
                final String _tmpLocalPath;
                _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                _tmpMedia = new Media(_tmpId,_tmpTitle,_tmpCategoryId,_tmpSupportCustom,_tmpIsDolby,_tmpOrder,_tmpIsDownloaded,_tmpIsNew,_tmpDefaultTracks,_tmpLocalPath);
              }  else  {
                _tmpMedia = null;
              }
              ArrayList<MediaResource> _tmpResourcesCollection_1;
              final String _tmpKey_1;
              _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
              _tmpResourcesCollection_1 = _collectionResources.get(_tmpKey_1);
              if (_tmpResourcesCollection_1 == null) {
                _tmpResourcesCollection_1 = new ArrayList<MediaResource>();
              }
              _result = new MediaWithResources(_tmpMedia,_tmpResourcesCollection_1);
            } else {
              _result = null;
            }
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData count of media rows with isNew stored as 1. It is re-run only on changes to
   * listen_media, and is not wrapped in a transaction because it is a single query.
   */
  @Override
  public LiveData<Long> observeNewMediaCount() {
    final String _sql = "SELECT COUNT(*) FROM listen_media WHERE isNew=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[] {"listen_media"}, false, new Callable<Long>() {
      @Override
      public Long call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Long _result;
          // COUNT(*) always returns one row, so the value is the count itself: for example 0 after
          // clearNewFlags, or 3 when three rows are flagged new.
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Appends to each list in the map every listen_media_resource row whose mediaId equals that
   * list's key. The caller's list objects are filled in place and nothing is returned. It runs
   * inside whatever transaction the caller opened.
   */
  private void fillResources(final ArrayMap<String, ArrayList<MediaResource>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty map returns at once, so no query with an empty IN () is ever built.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are queried in chunks of 999 to stay within SQLite's bind-argument limit.
    if (_map.size() > 999) {
      // The chunk map holds the same list objects as the caller's map, so the recursive calls fill
      // the caller's lists directly.
      ArrayMap<String, ArrayList<MediaResource>> _tmpInnerMap = new ArrayMap<String, ArrayList<MediaResource>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          fillResources(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<MediaResource>>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the final partial chunk. When the size is an exact multiple of 999, _tmpIndex is 0
      // here and no empty call is made.
      if (_tmpIndex > 0) {
        fillResources(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `mediaId`,`type`,`url`,`md5`,`localPath` FROM `listen_media_resource` WHERE `mediaId` IN (");
    final int _inputSize = __mapKeySet.size();
    // Adds one placeholder per key, e.g. 3 keys give "?,?,?", so the argument count equals the
    // key-set size.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize ;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the keys in key-set order, numbered from 1. A null key is bound as NULL, and `IN
    // (NULL)` matches no row, so its list stays empty.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      // getColumnIndex returns -1 instead of throwing. Without the key column no row can be
      // matched, so the method returns and leaves the lists unchanged.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "mediaId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndex(_cursor, "mediaId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndex(_cursor, "md5");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndex(_cursor, "localPath");
      while(_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_itemKeyIndex);
        // Rows whose mediaId has no list in this map are skipped. In practice each returned row
        // matches one of the bound keys.
        final ArrayList<MediaResource> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final com.coloros.relax.bean.MediaResource _item_1;
          final String _tmpMediaId;
          // A missing column becomes null rather than an error; the same rule applies to type,
          // url, md5 and localPath below.
          if (_cursorIndexOfMediaId == -1) {
            _tmpMediaId = null;
          } else {
            _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
          }
          final MediaResource.Type _tmpType;
          if (_cursorIndexOfType == -1) {
            _tmpType = null;
          } else {
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfType);
            _tmpType = RelaxConverters.intToMediaResourceType(_tmp);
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
          _item_1 = new MediaResource(_tmpMediaId,_tmpType,_tmpUrl,_tmpMd5,_tmpLocalPath);
          // Appends in cursor order, so a media with several resources gets them in the order
          // SQLite returns the rows.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Appends to each list in the map a MediaWithResources for every listen_media row whose
   * categoryId equals that list's key. It first batch-loads those media rows' resources through
   * fillResources. Lists are filled in place, and keys are chunked like fillResources.
   */
  private void fillMediasByCategory(final ArrayMap<String, ArrayList<MediaWithResources>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty key set means no categories were read, so there is nothing to query.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are queried in chunks of 999 to stay within SQLite's bind-argument limit.
    if (_map.size() > 999) {
      // Chunks reuse the caller's list objects. For example, 1000 categories run as one chunk of
      // 999 and one chunk of 1.
      ArrayMap<String, ArrayList<MediaWithResources>> _tmpInnerMap = new ArrayMap<String, ArrayList<MediaWithResources>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          fillMediasByCategory(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<MediaWithResources>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        fillMediasByCategory(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `_id`,`title`,`categoryId`,`supportCustom`,`isDolby`,`order`,`isDownloaded`,`isNew`,`defaultTracks`,`localPath` FROM `listen_media` WHERE `categoryId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize ;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // This cursor is read twice, once to collect media ids and once to build entries, so its rows
    // must stay stable between the passes.
    final Cursor _cursor = DBUtil.query(database, _stmt, true, null);
    try {
      // Without a categoryId column rows cannot be grouped, so the method stops and every category
      // keeps its empty list.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "categoryId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "title");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndex(_cursor, "categoryId");
      final int _cursorIndexOfSupportCustom = CursorUtil.getColumnIndex(_cursor, "supportCustom");
      final int _cursorIndexOfIsDolby = CursorUtil.getColumnIndex(_cursor, "isDolby");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndex(_cursor, "order");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndex(_cursor, "isDownloaded");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndex(_cursor, "isNew");
      final int _cursorIndexOfDefaultTracks = CursorUtil.getColumnIndex(_cursor, "defaultTracks");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndex(_cursor, "localPath");
      // A second-level map from media _id to resource list, filled by fillResources before any
      // MediaWithResources is built.
      final ArrayMap<String, ArrayList<MediaResource>> _collectionResources = new ArrayMap<String, ArrayList<MediaResource>>();
      // First pass: record each media _id so all their resources load in one batched query instead
      // of one query per media.
      while(_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_cursorIndexOfId);
        ArrayList<MediaResource> _tmpResourcesCollection = _collectionResources.get(_tmpKey);
        if (_tmpResourcesCollection == null) {
          _tmpResourcesCollection = new ArrayList<MediaResource>();
          _collectionResources.put(_tmpKey, _tmpResourcesCollection);
        }
      }
      // Rewinds so the second pass starts again at the first media row.
      _cursor.moveToPosition(-1);
      fillResources(_collectionResources);
      while(_cursor.moveToNext()) {
        final String _tmpKey_1;
        // Groups by categoryId. A media is appended to the list of the category it names, and rows
        // with no matching list are dropped.
        _tmpKey_1 = _cursor.getString(_itemKeyIndex);
        final ArrayList<MediaWithResources> _tmpRelation = _map.get(_tmpKey_1);
        if (_tmpRelation != null) {
          ArrayList<MediaResource> _tmpResourcesCollection_1;
          final String _tmpKey_2;
          _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
          _tmpResourcesCollection_1 = _collectionResources.get(_tmpKey_2);
          // A media with no resource rows gets an empty list, not null.
          if (_tmpResourcesCollection_1 == null) {
            _tmpResourcesCollection_1 = new ArrayList<MediaResource>();
          }
          final com.coloros.relax.bean.Media _item_1;
          final com.coloros.relax.bean.MediaWithResources _item_2;
          // A column that is absent (index -1) counts as NULL. The Media is null only when every
          // column is absent or NULL.
          if (! ((_cursorIndexOfId == -1 || _cursor.isNull(_cursorIndexOfId)) && (_cursorIndexOfTitle == -1 || _cursor.isNull(_cursorIndexOfTitle)) && (_cursorIndexOfCategoryId == -1 || _cursor.isNull(_cursorIndexOfCategoryId)) && (_cursorIndexOfSupportCustom == -1 || _cursor.isNull(_cursorIndexOfSupportCustom)) && (_cursorIndexOfIsDolby == -1 || _cursor.isNull(_cursorIndexOfIsDolby)) && (_cursorIndexOfOrder == -1 || _cursor.isNull(_cursorIndexOfOrder)) && (_cursorIndexOfIsDownloaded == -1 || _cursor.isNull(_cursorIndexOfIsDownloaded)) && (_cursorIndexOfIsNew == -1 || _cursor.isNull(_cursorIndexOfIsNew)) && (_cursorIndexOfDefaultTracks == -1 || _cursor.isNull(_cursorIndexOfDefaultTracks)) && (_cursorIndexOfLocalPath == -1 || _cursor.isNull(_cursorIndexOfLocalPath)))) {
            final boolean _tmpSupportCustom;
            final boolean _tmpIsDolby;
            final int _tmpOrder;
            final boolean _tmpIsDownloaded;
            final boolean _tmpIsNew;
            final List<TrackPlayingInfo> _tmpDefaultTracks;
            final String _tmpLocalPath;
            final String _tmpId;
            if (_cursorIndexOfId == -1) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpTitle;
            if (_cursorIndexOfTitle == -1) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpCategoryId;
            if (_cursorIndexOfCategoryId == -1) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            }
            // Absent boolean columns default to false and an absent order defaults to 0; present
            // values treat any non-zero integer as true.
            if (_cursorIndexOfSupportCustom == -1) {
              _tmpSupportCustom = false;
            } else {
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfSupportCustom);
              _tmpSupportCustom = _tmp != 0;
            }
            if (_cursorIndexOfIsDolby == -1) {
              _tmpIsDolby = false;
            } else {
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsDolby);
              _tmpIsDolby = _tmp_1 != 0;
            }
            if (_cursorIndexOfOrder == -1) {
              _tmpOrder = 0;
            } else {
              _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            }
            if (_cursorIndexOfIsDownloaded == -1) {
              _tmpIsDownloaded = false;
            } else {
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsDownloaded);
              _tmpIsDownloaded = _tmp_2 != 0;
            }
            if (_cursorIndexOfIsNew == -1) {
              _tmpIsNew = false;
            } else {
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsNew);
              _tmpIsNew = _tmp_3 != 0;
            }
            if (_cursorIndexOfDefaultTracks == -1) {
              _tmpDefaultTracks = null;
            } else {
              final String _tmp_4;
              _tmp_4 = _cursor.getString(_cursorIndexOfDefaultTracks);
              _tmpDefaultTracks = RelaxConverters.stringToPlayingInfo(_tmp_4);
            }
            if (_cursorIndexOfLocalPath == -1) {
              _tmpLocalPath = null;
            } else {
              _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            _item_1 = new Media(_tmpId,_tmpTitle,_tmpCategoryId,_tmpSupportCustom,_tmpIsDolby,_tmpOrder,_tmpIsDownloaded,_tmpIsNew,_tmpDefaultTracks,_tmpLocalPath);
          } else {
            _item_1 = null;
          }
          // The wrapper is appended even when the Media is null, so the list size equals the
          // number of matching media rows.
          _item_2 = new MediaWithResources(_item_1,_tmpResourcesCollection_1);
          _tmpRelation.add(_item_2);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
