/*
 * Room database implementation for the City, Position and MapResource tables at schema version 5.
 * createOpenHelper hands Room a delegate that creates, drops, opens and validates those tables.
 * The delegate also writes and checks an identity hash, so a stored schema that differs from this
 * one is detected. The DAO getters build each DAO lazily, once per database instance, and
 * clearAllTables empties every table in one transaction. createInvalidationTracker names the same
 * three tables so that writes to them reach registered observers.
 */
package com.coloros.map.download;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.coloros.map.city.CityDao;
import com.coloros.map.city.CityDaoImpl;
import com.coloros.map.city.MapResourceDao;
import com.coloros.map.city.MapResourceDaoImpl;
import com.coloros.map.city.PositionDao;
import com.coloros.map.city.PositionDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MapDatabase_Impl extends MapDatabase {
  // Each DAO field is written under the lock in its getter and is volatile, so a thread on the
  // unlocked fast path sees a fully built instance rather than a stale null.
  private volatile CityDao cityDao;

  private volatile PositionDao positionDao;

  private volatile MapResourceDao mapResourceDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 5 is the schema version Room compares with the version stored in the database file to
    // choose between creating, migrating and simply opening it.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns without NOT NULL are the nullable ones: settingPicture, pathTrack,
        // resourceTaskIds, positionLanguage, previewMusic and slideColor; type defaults to
        // 'normal'. Any change here must be mirrored in the City column map in onValidateSchema,
        // or opening an existing database fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `City` (`_id` TEXT NOT NULL, `name` TEXT NOT NULL, `countryName` TEXT NOT NULL, `position` INTEGER NOT NULL, `textColor` INTEGER NOT NULL, `settingViewBgColor` INTEGER NOT NULL, `settingViewFgColor` INTEGER NOT NULL, `positionTitleBgColor` INTEGER NOT NULL, `positionTitleTextColor` INTEGER NOT NULL, `pathFirstColor` INTEGER NOT NULL, `pathSecondColor` INTEGER NOT NULL, `pathThirdColor` INTEGER NOT NULL, `pathFourthColor` INTEGER NOT NULL, `statusBarTextColor` INTEGER NOT NULL, `startPicture` INTEGER NOT NULL, `settingPicture` INTEGER, `startAnimation` INTEGER NOT NULL, `endAnimation` INTEGER NOT NULL, `pathTrack` INTEGER, `downloadStatus` INTEGER NOT NULL, `version` TEXT NOT NULL, `resourceTaskIds` TEXT, `positionLanguage` TEXT, `type` TEXT NOT NULL DEFAULT 'normal', `isNew` INTEGER NOT NULL, `previewMusic` INTEGER, `slideColor` INTEGER, PRIMARY KEY(`_id`))");
        // Position rows point to a city only through the text cityId column and no foreign key is
        // declared, so the database itself does not remove a city's positions when the city row is
        // deleted. fansIdDirection defaults to -1, matching the default given in validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Position` (`_id` TEXT NOT NULL, `cityId` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `showDirection` INTEGER NOT NULL, `positionX` REAL NOT NULL, `positionY` REAL NOT NULL, `cityPaths` TEXT NOT NULL, `positionPaths` TEXT NOT NULL, `startAnimation` INTEGER NOT NULL, `endAnimation` INTEGER NOT NULL, `track` INTEGER NOT NULL, `version` TEXT NOT NULL, `fansIds` TEXT, `fansIdDirection` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`_id`))");
        // Unlike the other two tables, MapResource uses an autoincrementing integer key, so SQLite
        // assigns ids on insert and does not reuse them after deletion.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MapResource` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `url` TEXT NOT NULL, `md5` TEXT NOT NULL, `localPath` TEXT, `isPrepared` INTEGER NOT NULL, `noMixAudioPath` TEXT)");
        // room_master_table holds one row at fixed id 42 whose identity_hash must equal the hash
        // passed to RoomOpenHelper below; INSERT OR REPLACE overwrites that row instead of adding
        // a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5ddbe312b6f52aadc7d91d4e52047051')");
      }

      // Used on destructive migration: all three tables are dropped before callbacks are told, so
      // a callback sees the database without them, and Room then recreates them through
      // createAllTables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `City`");
        _db.execSQL("DROP TABLE IF EXISTS `Position`");
        _db.execSQL("DROP TABLE IF EXISTS `MapResource`");
        // mCallbacks is null when no callbacks were registered with the builder; the size is read
        // once before the loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs registered onCreate callbacks after createAllTables has built the tables, so a
        // callback can insert seed rows.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker set up before any onOpen callback
        // runs, so callbacks that query or write through this database find it ready and tracked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops full-text-search sync triggers before migrations run so migrations can alter
        // tables without those triggers firing; this schema declares no full-text tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with what TableInfo.read finds
        // in the file. Column arguments are name, SQL type, not-null flag, position in the primary
        // key (1 for _id, 0 elsewhere) and default value; the map capacity 27 equals the number of
        // City columns.
        final HashMap<String, TableInfo.Column> _columnsCity = new HashMap<String, TableInfo.Column>(27);
        _columnsCity.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("countryName", new TableInfo.Column("countryName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("textColor", new TableInfo.Column("textColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("settingViewBgColor", new TableInfo.Column("settingViewBgColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("settingViewFgColor", new TableInfo.Column("settingViewFgColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("positionTitleBgColor", new TableInfo.Column("positionTitleBgColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("positionTitleTextColor", new TableInfo.Column("positionTitleTextColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("pathFirstColor", new TableInfo.Column("pathFirstColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("pathSecondColor", new TableInfo.Column("pathSecondColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("pathThirdColor", new TableInfo.Column("pathThirdColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("pathFourthColor", new TableInfo.Column("pathFourthColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("statusBarTextColor", new TableInfo.Column("statusBarTextColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("startPicture", new TableInfo.Column("startPicture", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("settingPicture", new TableInfo.Column("settingPicture", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("startAnimation", new TableInfo.Column("startAnimation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("endAnimation", new TableInfo.Column("endAnimation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("pathTrack", new TableInfo.Column("pathTrack", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("downloadStatus", new TableInfo.Column("downloadStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("resourceTaskIds", new TableInfo.Column("resourceTaskIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("positionLanguage", new TableInfo.Column("positionLanguage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is the SQL text including quotes, 'normal', because that is how it appears
        // in the CREATE TABLE statement and in the schema read back.
        _columnsCity.put("type", new TableInfo.Column("type", "TEXT", true, 0, "'normal'", TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("isNew", new TableInfo.Column("isNew", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("previewMusic", new TableInfo.Column("previewMusic", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("slideColor", new TableInfo.Column("slideColor", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets mean the existing table must also have no foreign keys or indices; one added
        // by hand would fail validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCity = new TableInfo("City", _columnsCity, _foreignKeysCity, _indicesCity);
        final TableInfo _existingCity = TableInfo.read(_db, "City");
        // Tables are checked in the order City, Position, MapResource, and checking stops at the
        // first mismatch, whose message shows the expected and found shapes; Room treats a false
        // result as a failed migration.
        if (!_infoCity.equals(_existingCity)) {
          return new RoomOpenHelper.ValidationResult(false, "City(com.coloros.map.bean.City).\n"
                  + " Expected:\n" + _infoCity + "\n"
                  + " Found:\n" + _existingCity);
        }
        final HashMap<String, TableInfo.Column> _columnsPosition = new HashMap<String, TableInfo.Column>(15);
        _columnsPosition.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosition.put("cityId", new TableInfo.Column("cityId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosition.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosition.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosition.put("showDirection", new TableInfo.Column("showDirection", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosition.put("positionX", new TableInfo.Column("positionX", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosition.put("positionY", new TableInfo.Column("positionY", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosition.put("cityPaths", new TableInfo.Column("cityPaths", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosition.put("positionPaths", new TableInfo.Column("positionPaths", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosition.put("startAnimation", new TableInfo.Column("startAnimation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosition.put("endAnimation", new TableInfo.Column("endAnimation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosition.put("track", new TableInfo.Column("track", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosition.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosition.put("fansIds", new TableInfo.Column("fansIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default -1 is given as the text -1 to match the DEFAULT clause in createAllTables.
        _columnsPosition.put("fansIdDirection", new TableInfo.Column("fansIdDirection", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPosition = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPosition = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPosition = new TableInfo("Position", _columnsPosition, _foreignKeysPosition, _indicesPosition);
        final TableInfo _existingPosition = TableInfo.read(_db, "Position");
        if (!_infoPosition.equals(_existingPosition)) {
          return new RoomOpenHelper.ValidationResult(false, "Position(com.coloros.map.bean.Position).\n"
                  + " Expected:\n" + _infoPosition + "\n"
                  + " Found:\n" + _existingPosition);
        }
        final HashMap<String, TableInfo.Column> _columnsMapResource = new HashMap<String, TableInfo.Column>(7);
        // Here _id is INTEGER rather than TEXT, consistent with the autoincrement key in the
        // CREATE statement.
        _columnsMapResource.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapResource.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapResource.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapResource.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapResource.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapResource.put("isPrepared", new TableInfo.Column("isPrepared", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapResource.put("noMixAudioPath", new TableInfo.Column("noMixAudioPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMapResource = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMapResource = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMapResource = new TableInfo("MapResource", _columnsMapResource, _foreignKeysMapResource, _indicesMapResource);
        final TableInfo _existingMapResource = TableInfo.read(_db, "MapResource");
        if (!_infoMapResource.equals(_existingMapResource)) {
          return new RoomOpenHelper.ValidationResult(false, "MapResource(com.coloros.map.bean.MapResource).\n"
                  + " Expected:\n" + _infoMapResource + "\n"
                  + " Found:\n" + _existingMapResource);
        }
        // Reached only when all three tables match their expected shapes.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5ddbe312b6f52aadc7d91d4e52047051", "1aae7e05e3db39efa8a1802da370289d");
    // config.name is the database file name; the open callback built above drives create, upgrade
    // and open for this helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The helper comes from whatever factory the configuration supplies, so this class does not
    // choose the SQLite implementation.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three DELETEs share one transaction, so a failure part way leaves every table as it
      // was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `City`");
      _db.execSQL("DELETE FROM `Position`");
      _db.execSQL("DELETE FROM `MapResource`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally so the transaction is closed even when a DELETE throws; if
      // setTransactionSuccessful has not run, it rolls back.
      super.endTransaction();
      // A full WAL checkpoint copies logged changes into the main file before VACUUM; the returned
      // cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped when the caller had its own
      // transaction open around this call.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty maps: there are no full-text shadow tables and no views, so only the three named
    // tables are tracked for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "City","Position","MapResource");
  }

  @Override
  public CityDao getCityDao() {
    // Fast path without locking once the DAO exists; the null check is repeated inside the lock so
    // two threads racing here still create only one CityDaoImpl.
    if (cityDao != null) {
      return cityDao;
    } else {
      synchronized(this) {
        if(cityDao == null) {
          cityDao = new CityDaoImpl(this);
        }
        return cityDao;
      }
    }
  }

  @Override
  public PositionDao getPositionDao() {
    // Same double-checked creation as getCityDao, producing one PositionDaoImpl per database.
    if (positionDao != null) {
      return positionDao;
    } else {
      synchronized(this) {
        if(positionDao == null) {
          positionDao = new PositionDaoImpl(this);
        }
        return positionDao;
      }
    }
  }

  @Override
  public MapResourceDao getMapResourceDao() {
    // Same double-checked creation, giving one MapResourceDaoImpl per database.
    if (mapResourceDao != null) {
      return mapResourceDao;
    } else {
      synchronized(this) {
        if(mapResourceDao == null) {
          mapResourceDao = new MapResourceDaoImpl(this);
        }
        return mapResourceDao;
      }
    }
  }
}
