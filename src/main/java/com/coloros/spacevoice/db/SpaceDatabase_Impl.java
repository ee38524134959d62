/*
 * Room-backed implementation of SpaceDatabase over four tables: scenes, positions, and one
 * resource table for each that references it by foreign key. createOpenHelper builds a RoomOpenHelper
 * whose delegate creates or drops the schema, turns on foreign keys when a connection opens, and
 * checks that each live table matches the expected columns and keys. createInvalidationTracker registers the
 * same four tables with an InvalidationTracker. Two DAO getters each create one shared
 * implementation on first use, guarded by double-checked locking on this.
 */
package com.coloros.spacevoice.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.SceneDao;
import dao.SceneDao_Impl;
import dao.SpaceDao;
import dao.SpaceDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class SpaceDatabase_Impl extends SpaceDatabase {
    /**
     * Cached SpaceDao built on the first call to getSpaceDao; volatile so a thread reading it
     * outside the lock sees a fully constructed instance.
     */
    private volatile SpaceDao sceneDao;

    /**
     * Cached SceneDao for getSceneDao, published the same way as sceneDao.
     */
    private volatile SceneDao positionDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views exist, so both maps stay empty; the table list passed next
        // must name every table the schema creates.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "relax_space_scenes", "relax_space_position", "space_scenes_resource", "space_position_resource");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 given to the delegate is the schema version this helper expects.
        RoomOpenHelper helper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS makes a rerun harmless; the scene and position tables are created
                // before the resource tables whose foreign keys reference them.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `relax_space_scenes` (`_id` TEXT NOT NULL, `version` TEXT NOT NULL, `scenesTitle` TEXT NOT NULL, `scenesDesc` TEXT NOT NULL, `localPath` TEXT, `downloadStatus` INTEGER NOT NULL, `resourceTaskIds` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `relax_space_position` (`_id` TEXT NOT NULL, `scenesId` TEXT NOT NULL, `positionX` INTEGER NOT NULL, `positionY` INTEGER NOT NULL, `positionAttr` TEXT NOT NULL, `positionTitle` TEXT NOT NULL, `positionDesc` TEXT NOT NULL, `localPath` TEXT, PRIMARY KEY(`_id`))");
                // The composite key (scenesId, type) allows one resource row per type for each
                // scene; a second insert with the same pair violates the key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `space_scenes_resource` (`scenesId` TEXT NOT NULL, `type` INTEGER NOT NULL, `url` TEXT NOT NULL, `md5` TEXT NOT NULL, `localPath` TEXT, PRIMARY KEY(`scenesId`, `type`), FOREIGN KEY(`scenesId`) REFERENCES `relax_space_scenes`(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `space_position_resource` (`positionId` TEXT NOT NULL, `type` INTEGER NOT NULL, `url` TEXT NOT NULL, `md5` TEXT NOT NULL, `localPath` TEXT, PRIMARY KEY(`positionId`, `type`), FOREIGN KEY(`positionId`) REFERENCES `relax_space_position`(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                // The identity hash stored under id 42 must equal the first hash passed to
                // RoomOpenHelper below, or the stored database is treated as having a different
                // schema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e94fc12e12d707fc4d7ac13298af7d53')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // After all four tables are gone, each registered callback gets onDestructiveMigration
                // with the same connection.
                _db.execSQL("DROP TABLE IF EXISTS `relax_space_scenes`");
                _db.execSQL("DROP TABLE IF EXISTS `relax_space_position`");
                _db.execSQL("DROP TABLE IF EXISTS `space_scenes_resource`");
                _db.execSQL("DROP TABLE IF EXISTS `space_position_resource`");
                if (SpaceDatabase_Impl.this.mCallbacks != null) {
                    int _size = SpaceDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < _size; i++) {
                        SpaceDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // This step runs no SQL of its own; it only calls onCreate on each registered callback.
                if (SpaceDatabase_Impl.this.mCallbacks != null) {
                    int _size = SpaceDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < _size; i++) {
                        SpaceDatabase_Impl.this.mCallbacks.get(i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored in mDatabase first, then foreign key enforcement is turned on
                // for it, since SQLite leaves it off by default; with it on, inserting a resource
                // row whose scenesId or positionId has no parent row fails.
                SpaceDatabase_Impl.this.mDatabase = _db;
                _db.execSQL("PRAGMA foreign_keys = ON");
                // The invalidation tracker is set up with foreign keys already on, before the callbacks get onOpen.
                SpaceDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (SpaceDatabase_Impl.this.mCallbacks != null) {
                    int _size = SpaceDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < _size; i++) {
                        SpaceDatabase_Impl.this.mCallbacks.get(i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Builds the expected shape of each table and compares it by equals with what
                // TableInfo.read reads from the live database; the first table that differs returns a
                // failed result showing expected and found, and later tables are not checked.
                final HashMap<String, TableInfo.Column> scenesColumns = new HashMap<String, TableInfo.Column>(7);
                // Arguments follow the CREATE statement: true matches NOT NULL, and the next
                // integer is the column's place in the primary key, 1 for _id and 0 for every
                // other column here.
                scenesColumns.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
                scenesColumns.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, 1));
                scenesColumns.put("scenesTitle", new TableInfo.Column("scenesTitle", "TEXT", true, 0, null, 1));
                scenesColumns.put("scenesDesc", new TableInfo.Column("scenesDesc", "TEXT", true, 0, null, 1));
                // localPath is nullable in the CREATE statement, so its flag is false; changing
                // nullability in one place without the other makes validation fail on open.
                scenesColumns.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                scenesColumns.put("downloadStatus", new TableInfo.Column("downloadStatus", "INTEGER", true, 0, null, 1));
                scenesColumns.put("resourceTaskIds", new TableInfo.Column("resourceTaskIds", "TEXT", false, 0, null, 1));
                // Empty sets mean the live table must have no foreign keys and no indices either,
                // because the comparison is exact.
                final HashSet<TableInfo.ForeignKey> scenesForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> scenesIndices = new HashSet<TableInfo.Index>(0);
                final TableInfo scenesInfo = new TableInfo("relax_space_scenes", scenesColumns, scenesForeignKeys, scenesIndices);
                final TableInfo existingScenes = TableInfo.read(_db, "relax_space_scenes");
                if (!scenesInfo.equals(existingScenes)) {
                    return new RoomOpenHelper.ValidationResult(false, "relax_space_scenes(com.coloros.spacevoice.bean.SpaceScenes).\n"
                            + " Expected:\n" + scenesInfo + "\n"
                            + " Found:\n" + existingScenes);
                }
                // Same check for the position table; its eight columns must match the eight in its
                // CREATE statement.
                final HashMap<String, TableInfo.Column> positionColumns = new HashMap<String, TableInfo.Column>(8);
                positionColumns.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
                positionColumns.put("scenesId", new TableInfo.Column("scenesId", "TEXT", true, 0, null, 1));
                positionColumns.put("positionX", new TableInfo.Column("positionX", "INTEGER", true, 0, null, 1));
                positionColumns.put("positionY", new TableInfo.Column("positionY", "INTEGER", true, 0, null, 1));
                positionColumns.put("positionAttr", new TableInfo.Column("positionAttr", "TEXT", true, 0, null, 1));
                positionColumns.put("positionTitle", new TableInfo.Column("positionTitle", "TEXT", true, 0, null, 1));
                positionColumns.put("positionDesc", new TableInfo.Column("positionDesc", "TEXT", true, 0, null, 1));
                positionColumns.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> positionForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> positionIndices = new HashSet<TableInfo.Index>(0);
                final TableInfo positionInfo = new TableInfo("relax_space_position", positionColumns, positionForeignKeys, positionIndices);
                final TableInfo existingPosition = TableInfo.read(_db, "relax_space_position");
                if (!positionInfo.equals(existingPosition)) {
                    return new RoomOpenHelper.ValidationResult(false, "relax_space_position(com.coloros.spacevoice.bean.SpacePosition).\n"
                            + " Expected:\n" + positionInfo + "\n"
                            + " Found:\n" + existingPosition);
                }
                final HashMap<String, TableInfo.Column> scenesResourceColumns = new HashMap<String, TableInfo.Column>(5);
                scenesResourceColumns.put("scenesId", new TableInfo.Column("scenesId", "TEXT", true, 1, null, 1));
                // type gets 2 because it is the second column of the composite key (scenesId,
                // type).
                scenesResourceColumns.put("type", new TableInfo.Column("type", "INTEGER", true, 2, null, 1));
                scenesResourceColumns.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                scenesResourceColumns.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, 1));
                scenesResourceColumns.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> scenesResourceForeignKeys = new HashSet<TableInfo.ForeignKey>(1);
                // Mirrors FOREIGN KEY(scenesId) REFERENCES relax_space_scenes(_id) with NO ACTION
                // on update and on delete, as written in the CREATE statement.
                scenesResourceForeignKeys.add(new TableInfo.ForeignKey("relax_space_scenes", "NO ACTION", "NO ACTION", Arrays.asList("scenesId"), Arrays.asList("_id")));
                final HashSet<TableInfo.Index> scenesResourceIndices = new HashSet<TableInfo.Index>(0);
                final TableInfo scenesResourceInfo = new TableInfo("space_scenes_resource", scenesResourceColumns, scenesResourceForeignKeys, scenesResourceIndices);
                final TableInfo existingScenesResource = TableInfo.read(_db, "space_scenes_resource");
                if (!scenesResourceInfo.equals(existingScenesResource)) {
                    return new RoomOpenHelper.ValidationResult(false, "space_scenes_resource(com.coloros.spacevoice.bean.ScenesResource).\n"
                            + " Expected:\n" + scenesResourceInfo + "\n"
                            + " Found:\n" + existingScenesResource);
                }
                final HashMap<String, TableInfo.Column> positionResourceColumns = new HashMap<String, TableInfo.Column>(5);
                positionResourceColumns.put("positionId", new TableInfo.Column("positionId", "TEXT", true, 1, null, 1));
                // As with scenes, type is the second key column after positionId.
                positionResourceColumns.put("type", new TableInfo.Column("type", "INTEGER", true, 2, null, 1));
                positionResourceColumns.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                positionResourceColumns.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, 1));
                positionResourceColumns.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> positionResourceForeignKeys = new HashSet<TableInfo.ForeignKey>(1);
                // Mirrors the foreign key from positionId to relax_space_position(_id); a mismatch
                // in either table name, action or column list fails validation.
                positionResourceForeignKeys.add(new TableInfo.ForeignKey("relax_space_position", "NO ACTION", "NO ACTION", Arrays.asList("positionId"), Arrays.asList("_id")));
                final HashSet<TableInfo.Index> positionResourceIndices = new HashSet<TableInfo.Index>(0);
                final TableInfo positionResourceInfo = new TableInfo("space_position_resource", positionResourceColumns, positionResourceForeignKeys, positionResourceIndices);
                final TableInfo existingPositionResource = TableInfo.read(_db, "space_position_resource");
                if (!positionResourceInfo.equals(existingPositionResource)) {
                    return new RoomOpenHelper.ValidationResult(false, "space_position_resource(com.coloros.spacevoice.bean.PositionResource).\n"
                            + " Expected:\n" + positionResourceInfo + "\n"
                            + " Found:\n" + existingPositionResource);
                }
                // Reached only when all four tables match their expected shape.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "e94fc12e12d707fc4d7ac13298af7d53", "8d7a87302a7b21b10931f0ae248efe90");
        // Builds the helper configuration from configuration context and name plus this
        // RoomOpenHelper, then the configuration's SQLite helper factory creates the helper from it.
        final SupportSQLiteOpenHelper.Configuration builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(helper)
                .build();
        final SupportSQLiteOpenHelper sqliteOpenHelper = configuration.sqliteOpenHelperFactory.create(builder);
        return sqliteOpenHelper;
    }

    /**
     * Empties the four tables in one transaction, resource tables first so no foreign key is left
     * dangling, then checkpoints the log and compacts the file.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            _db.execSQL("DELETE FROM `space_position_resource`");
            _db.execSQL("DELETE FROM `space_scenes_resource`");
            _db.execSQL("DELETE FROM `relax_space_position`");
            _db.execSQL("DELETE FROM `relax_space_scenes`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public SpaceDao getSpaceDao() {
        // Fast path without locking once the instance exists; the second check inside synchronized
        // stops two threads that both saw null from building two instances.
        if (sceneDao != null) {
            return sceneDao;
        }
        synchronized (this) {
            if(sceneDao == null) {
                sceneDao = new SpaceDao_Impl(this);
            }
            return sceneDao;
        }
    }

    @Override
    public SceneDao getSceneDao() {
        // Same double-checked locking as getSpaceDao, sharing the lock on this.
        if (positionDao != null) {
            return positionDao;
        }
        synchronized (this) {
            if(positionDao == null) {
                positionDao = new SceneDao_Impl(this);
            }
            return positionDao;
        }
    }
}
