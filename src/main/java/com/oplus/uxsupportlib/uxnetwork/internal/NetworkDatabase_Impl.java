/*
 * Supplies Room's concrete database for schema version 1, which has the single DownloadInfo table.
 * Room calls createOpenHelper with its configuration, and the SQLite helper then calls back into
 * the delegate when the file is created, opened or migrated. onOpen stores the handle and starts
 * invalidation tracking before registered callbacks run. The class also clears data, builds a
 * tracker that watches DownloadInfo, and lazily hands out one shared DAO.
 */
package com.oplus.uxsupportlib.uxnetwork.internal;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.oplus.uxsupportlib.uxnetwork.internal.download.DownloadDao;
import com.oplus.uxsupportlib.uxnetwork.internal.download.DownloadDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class NetworkDatabase_Impl extends NetworkDatabase {
  /**
   * Volatile so that the unlocked read in downloadDao sees a fully built instance.
   */
  private volatile DownloadDao _downloadDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 is the schema version. The hash strings passed after the delegate are compared with
    // the one stored in room_master_table to tell whether an existing file matches this schema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on destructive migration: it drops the table, then lets each registered callback
        // react.
        _db.execSQL("DROP TABLE IF EXISTS `DownloadInfo`");
        if (NetworkDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = NetworkDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            NetworkDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The columns created here must match the TableInfo built in onValidateSchema exactly, or
        // validation fails on open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `status` INTEGER NOT NULL, `url` TEXT NOT NULL, `localPath` TEXT NOT NULL, `fileName` TEXT NOT NULL, `downloadedByte` INTEGER NOT NULL, `totalByte` INTEGER NOT NULL, `lastModifyTime` INTEGER NOT NULL, `enablePartialDownload` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity hash, which must stay equal to the first hash passed to
        // RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4f47a5ef7da35018c3a909c10acd6fc5')");
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before registered onOpen callbacks run, so they see an initialized
        // database.
        NetworkDatabase_Impl.this.mDatabase = _db;
        NetworkDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (NetworkDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = NetworkDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            NetworkDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (NetworkDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = NetworkDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            NetworkDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Describes the expected table: nine non-null columns, _id as the only primary-key column,
        // and no foreign keys or indices. It compares this with what TableInfo.read finds in the
        // file, and any difference fails with both descriptions in the message.
        final HashMap<String, TableInfo.Column> _columnsDownloadInfo = new HashMap<String, TableInfo.Column>(9);
        _columnsDownloadInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("localPath", new TableInfo.Column("localPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("downloadedByte", new TableInfo.Column("downloadedByte", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("totalByte", new TableInfo.Column("totalByte", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("lastModifyTime", new TableInfo.Column("lastModifyTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("enablePartialDownload", new TableInfo.Column("enablePartialDownload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadInfo = new TableInfo("DownloadInfo", _columnsDownloadInfo, _foreignKeysDownloadInfo, _indicesDownloadInfo);
        final TableInfo _existingDownloadInfo = TableInfo.read(_db, "DownloadInfo");
        if (! _infoDownloadInfo.equals(_existingDownloadInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "DownloadInfo(com.oplus.uxsupportlib.uxnetwork.internal.download.DownloadInfo).\n"
                  + " Expected:\n" + _infoDownloadInfo + "\n"
                  + " Found:\n" + _existingDownloadInfo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4f47a5ef7da35018c3a909c10acd6fc5", "c3f9ce3d3de668d42d2969543e8ca565");
    // The helper comes from the configured factory and uses config.name, with RoomOpenHelper as
    // its callback so the delegate above runs on create, open and upgrade.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction, and setTransactionSuccessful is reached only if the
      // DELETE did not throw.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DownloadInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint runs and then VACUUM shrinks the file.
      // VACUUM fails inside a transaction, so it is skipped while an outer one is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views, the tracker watches only DownloadInfo.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DownloadInfo");
  }

  @Override
  public DownloadDao downloadDao() {
    // Double-checked creation builds one DAO per database instance and shares it with every
    // caller.
    if (_downloadDao != null) {
      return _downloadDao;
    } else {
      synchronized(this) {
        if(_downloadDao == null) {
          _downloadDao = new DownloadDaoImpl(this);
        }
        return _downloadDao;
      }
    }
  }
}
