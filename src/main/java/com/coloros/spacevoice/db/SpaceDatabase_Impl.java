/*
 * Room-backed implementation of SpaceDatabase over four tables: scenes, positions, and one
 * resource table for each that references it by foreign key. The method f builds a RoomOpenHelper
 * whose delegate creates or drops the schema, turns on foreign keys when a connection opens, and
 * checks that each live table matches the expected columns and keys. The method e registers the
 * same four tables with an InvalidationTracker. Two DAO getters each create one shared
 * implementation on first use, guarded by double-checked locking on this.
 */
package com.coloros.spacevoice.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import dao.SceneDao;
import dao.SceneDao_Impl;
import dao.SpaceDao;
import dao.SpaceDao_Impl;

import j0.g_2;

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
    protected InvalidationTracker e() {
        // No shadow tables or views exist, so both maps stay empty; the table list passed next
        // must name every table the schema creates.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "relax_space_scenes", "relax_space_position", "space_scenes_resource", "space_position_resource");
    }

    @Override
    protected k0.c_2 f(DatabaseConfiguration configuration) {
        // The 1 given to the delegate is the schema version this helper expects.
        RoomOpenHelper helper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void a(k0.b_2 _db) {
                // IF NOT EXISTS makes a rerun harmless; the scene and position tables are created
                // before the resource tables whose foreign keys reference them.
                _db.u("CREATE TABLE IF NOT EXISTS `relax_space_scenes` (`_id` TEXT NOT NULL, `version` TEXT NOT NULL, `scenesTitle` TEXT NOT NULL, `scenesDesc` TEXT NOT NULL, `localPath` TEXT, `downloadStatus` INTEGER NOT NULL, `resourceTaskIds` TEXT, PRIMARY KEY(`_id`))");
                _db.u("CREATE TABLE IF NOT EXISTS `relax_space_position` (`_id` TEXT NOT NULL, `scenesId` TEXT NOT NULL, `positionX` INTEGER NOT NULL, `positionY` INTEGER NOT NULL, `positionAttr` TEXT NOT NULL, `positionTitle` TEXT NOT NULL, `positionDesc` TEXT NOT NULL, `localPath` TEXT, PRIMARY KEY(`_id`))");
                // The composite key (scenesId, type) allows one resource row per type for each
                // scene; a second insert with the same pair violates the key.
                _db.u("CREATE TABLE IF NOT EXISTS `space_scenes_resource` (`scenesId` TEXT NOT NULL, `type` INTEGER NOT NULL, `url` TEXT NOT NULL, `md5` TEXT NOT NULL, `localPath` TEXT, PRIMARY KEY(`scenesId`, `type`), FOREIGN KEY(`scenesId`) REFERENCES `relax_space_scenes`(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                _db.u("CREATE TABLE IF NOT EXISTS `space_position_resource` (`positionId` TEXT NOT NULL, `type` INTEGER NOT NULL, `url` TEXT NOT NULL, `md5` TEXT NOT NULL, `localPath` TEXT, PRIMARY KEY(`positionId`, `type`), FOREIGN KEY(`positionId`) REFERENCES `relax_space_position`(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                // The identity hash stored under id 42 must equal the first hash passed to
                // RoomOpenHelper below, or the stored database is treated as having a different
                // schema.
                _db.u("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.u("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e94fc12e12d707fc4d7ac13298af7d53')");
            }

            @Override
            public void b(k0.b_2 _db) {
                // After all four tables are gone, each element of h, when h is non-null, gets b
                // with the same connection.
                _db.u("DROP TABLE IF EXISTS `relax_space_scenes`");
                _db.u("DROP TABLE IF EXISTS `relax_space_position`");
                _db.u("DROP TABLE IF EXISTS `space_scenes_resource`");
                _db.u("DROP TABLE IF EXISTS `space_position_resource`");
                if (SpaceDatabase_Impl.this.h != null) {
                    int _size = SpaceDatabase_Impl.this.h.size();
                    for (int i = 0; i < _size; i++) {
                        SpaceDatabase_Impl.this.h.get(i).b(_db);
                    }
                }
            }

            @Override
            protected void c(k0.b_2 _db) {
                // This step runs no SQL of its own; it only calls a on each element of h.
                if (SpaceDatabase_Impl.this.h != null) {
                    int _size = SpaceDatabase_Impl.this.h.size();
                    for (int i = 0; i < _size; i++) {
                        SpaceDatabase_Impl.this.h.get(i).a(_db);
                    }
                }
            }

            @Override
            public void d(k0.b_2 _db) {
                // The connection is stored in a first, then foreign key enforcement is turned on
                // for it, since SQLite leaves it off by default; with it on, inserting a resource
                // row whose scenesId or positionId has no parent row fails.
                SpaceDatabase_Impl.this.a = _db;
                _db.u("PRAGMA foreign_keys = ON");
                // o runs with foreign keys already on, and before the elements of h get c.
                SpaceDatabase_Impl.this.o(_db);
                if (SpaceDatabase_Impl.this.h != null) {
                    int _size = SpaceDatabase_Impl.this.h.size();
                    for (int i = 0; i < _size; i++) {
                        SpaceDatabase_Impl.this.h.get(i).c(_db);
                    }
                }
            }

            @Override
            public void e(k0.b_2 _db) {
            }

            @Override
            public void f(k0.b_2 _db) {
                j0.c_2.a(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult g(k0.b_2 _db) {
                // Builds the expected shape of each table and compares it by equals with what
                // g_2.a reads from the live database; the first table that differs returns a
                // failed result showing expected and found, and later tables are not checked.
                final HashMap<String, g_2.a_2> scenesColumns = new HashMap<String, g_2.a_2>(7);
                // Arguments follow the CREATE statement: true matches NOT NULL, and the next
                // integer is the column's place in the primary key, 1 for _id and 0 for every
                // other column here.
                scenesColumns.put("_id", new g_2.a_2("_id", "TEXT", true, 1, null, 1));
                scenesColumns.put("version", new g_2.a_2("version", "TEXT", true, 0, null, 1));
                scenesColumns.put("scenesTitle", new g_2.a_2("scenesTitle", "TEXT", true, 0, null, 1));
                scenesColumns.put("scenesDesc", new g_2.a_2("scenesDesc", "TEXT", true, 0, null, 1));
                // localPath is nullable in the CREATE statement, so its flag is false; changing
                // nullability in one place without the other makes validation fail on open.
                scenesColumns.put("localPath", new g_2.a_2("localPath", "TEXT", false, 0, null, 1));
                scenesColumns.put("downloadStatus", new g_2.a_2("downloadStatus", "INTEGER", true, 0, null, 1));
                scenesColumns.put("resourceTaskIds", new g_2.a_2("resourceTaskIds", "TEXT", false, 0, null, 1));
                // Empty sets mean the live table must have no foreign keys and no indices either,
                // because the comparison is exact.
                final HashSet<g_2.b_2> scenesForeignKeys = new HashSet<g_2.b_2>(0);
                final HashSet<g_2.d_2> scenesIndices = new HashSet<g_2.d_2>(0);
                final g_2 scenesInfo = new g_2("relax_space_scenes", scenesColumns, scenesForeignKeys, scenesIndices);
                final g_2 existingScenes = g_2.a(_db, "relax_space_scenes");
                if (!scenesInfo.equals(existingScenes)) {
                    return new RoomOpenHelper.ValidationResult(false, "relax_space_scenes(com.coloros.spacevoice.bean.SpaceScenes).\n"
                            + " Expected:\n" + scenesInfo + "\n"
                            + " Found:\n" + existingScenes);
                }
                // Same check for the position table; its eight columns must match the eight in its
                // CREATE statement.
                final HashMap<String, g_2.a_2> positionColumns = new HashMap<String, g_2.a_2>(8);
                positionColumns.put("_id", new g_2.a_2("_id", "TEXT", true, 1, null, 1));
                positionColumns.put("scenesId", new g_2.a_2("scenesId", "TEXT", true, 0, null, 1));
                positionColumns.put("positionX", new g_2.a_2("positionX", "INTEGER", true, 0, null, 1));
                positionColumns.put("positionY", new g_2.a_2("positionY", "INTEGER", true, 0, null, 1));
                positionColumns.put("positionAttr", new g_2.a_2("positionAttr", "TEXT", true, 0, null, 1));
                positionColumns.put("positionTitle", new g_2.a_2("positionTitle", "TEXT", true, 0, null, 1));
                positionColumns.put("positionDesc", new g_2.a_2("positionDesc", "TEXT", true, 0, null, 1));
                positionColumns.put("localPath", new g_2.a_2("localPath", "TEXT", false, 0, null, 1));
                final HashSet<g_2.b_2> positionForeignKeys = new HashSet<g_2.b_2>(0);
                final HashSet<g_2.d_2> positionIndices = new HashSet<g_2.d_2>(0);
                final g_2 positionInfo = new g_2("relax_space_position", positionColumns, positionForeignKeys, positionIndices);
                final g_2 existingPosition = g_2.a(_db, "relax_space_position");
                if (!positionInfo.equals(existingPosition)) {
                    return new RoomOpenHelper.ValidationResult(false, "relax_space_position(com.coloros.spacevoice.bean.SpacePosition).\n"
                            + " Expected:\n" + positionInfo + "\n"
                            + " Found:\n" + existingPosition);
                }
                final HashMap<String, g_2.a_2> scenesResourceColumns = new HashMap<String, g_2.a_2>(5);
                scenesResourceColumns.put("scenesId", new g_2.a_2("scenesId", "TEXT", true, 1, null, 1));
                // type gets 2 because it is the second column of the composite key (scenesId,
                // type).
                scenesResourceColumns.put("type", new g_2.a_2("type", "INTEGER", true, 2, null, 1));
                scenesResourceColumns.put("url", new g_2.a_2("url", "TEXT", true, 0, null, 1));
                scenesResourceColumns.put("md5", new g_2.a_2("md5", "TEXT", true, 0, null, 1));
                scenesResourceColumns.put("localPath", new g_2.a_2("localPath", "TEXT", false, 0, null, 1));
                final HashSet<g_2.b_2> scenesResourceForeignKeys = new HashSet<g_2.b_2>(1);
                // Mirrors FOREIGN KEY(scenesId) REFERENCES relax_space_scenes(_id) with NO ACTION
                // on update and on delete, as written in the CREATE statement.
                scenesResourceForeignKeys.add(new g_2.b_2("relax_space_scenes", "NO ACTION", "NO ACTION", Arrays.asList("scenesId"), Arrays.asList("_id")));
                final HashSet<g_2.d_2> scenesResourceIndices = new HashSet<g_2.d_2>(0);
                final g_2 scenesResourceInfo = new g_2("space_scenes_resource", scenesResourceColumns, scenesResourceForeignKeys, scenesResourceIndices);
                final g_2 existingScenesResource = g_2.a(_db, "space_scenes_resource");
                if (!scenesResourceInfo.equals(existingScenesResource)) {
                    return new RoomOpenHelper.ValidationResult(false, "space_scenes_resource(com.coloros.spacevoice.bean.ScenesResource).\n"
                            + " Expected:\n" + scenesResourceInfo + "\n"
                            + " Found:\n" + existingScenesResource);
                }
                final HashMap<String, g_2.a_2> positionResourceColumns = new HashMap<String, g_2.a_2>(5);
                positionResourceColumns.put("positionId", new g_2.a_2("positionId", "TEXT", true, 1, null, 1));
                // As with scenes, type is the second key column after positionId.
                positionResourceColumns.put("type", new g_2.a_2("type", "INTEGER", true, 2, null, 1));
                positionResourceColumns.put("url", new g_2.a_2("url", "TEXT", true, 0, null, 1));
                positionResourceColumns.put("md5", new g_2.a_2("md5", "TEXT", true, 0, null, 1));
                positionResourceColumns.put("localPath", new g_2.a_2("localPath", "TEXT", false, 0, null, 1));
                final HashSet<g_2.b_2> positionResourceForeignKeys = new HashSet<g_2.b_2>(1);
                // Mirrors the foreign key from positionId to relax_space_position(_id); a mismatch
                // in either table name, action or column list fails validation.
                positionResourceForeignKeys.add(new g_2.b_2("relax_space_position", "NO ACTION", "NO ACTION", Arrays.asList("positionId"), Arrays.asList("_id")));
                final HashSet<g_2.d_2> positionResourceIndices = new HashSet<g_2.d_2>(0);
                final g_2 positionResourceInfo = new g_2("space_position_resource", positionResourceColumns, positionResourceForeignKeys, positionResourceIndices);
                final g_2 existingPositionResource = g_2.a(_db, "space_position_resource");
                if (!positionResourceInfo.equals(existingPositionResource)) {
                    return new RoomOpenHelper.ValidationResult(false, "space_position_resource(com.coloros.spacevoice.bean.PositionResource).\n"
                            + " Expected:\n" + positionResourceInfo + "\n"
                            + " Found:\n" + existingPositionResource);
                }
                // Reached only when all four tables match their expected shape.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "e94fc12e12d707fc4d7ac13298af7d53", "8d7a87302a7b21b10931f0ae248efe90");
        // Builds the helper configuration from configuration fields b and c plus this
        // RoomOpenHelper, then configuration.a creates the helper from it.
        final k0.c_2.b_2 builder = k0.c_2.b_2.a(configuration.b)
                .c(configuration.c)
                .b(helper)
                .a();
        final k0.c_2 sqliteOpenHelper = configuration.a.a(builder);
        return sqliteOpenHelper;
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
