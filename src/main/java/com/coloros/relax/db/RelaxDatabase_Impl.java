/*
 * Sets up the Room database behind RelaxDatabase: it builds the SQLite open helper with a delegate
 * at schema version 13 that creates, drops and checks seven tables and hands the lifecycle events
 * to any registered callbacks. On open it turns on foreign keys so the two resource tables follow
 * deletes of their parent rows. clearAllTables empties every table in one transaction and then
 * shrinks the file. The three DAO getters create each DAO lazily, once per database instance,
 * under a shared lock.
 */
package com.coloros.relax.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class RelaxDatabase_Impl extends RelaxDatabase {

    /**
     * Volatile so that the double-checked locking in the getters hands out a fully built DAO to
     * other threads.
     */
    private volatile MediaDao mediaDao;

    private volatile TrackDao trackDao;

    private volatile MediaCustomRecordDao customRecordDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper compares the two hash strings passed at the end with the one kept in
        // room_master_table to find out whether the stored schema matches this code.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(13) {
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Runs on destructive migration; every table is dropped with IF EXISTS, so a
                // database that lacks some of them still succeeds.
                db.execSQL("DROP TABLE IF EXISTS `listen_media`");
                db.execSQL("DROP TABLE IF EXISTS `listen_media_category`");
                db.execSQL("DROP TABLE IF EXISTS `listen_media_custom_record`");
                db.execSQL("DROP TABLE IF EXISTS `listen_media_resource`");
                db.execSQL("DROP TABLE IF EXISTS `listen_track`");
                db.execSQL("DROP TABLE IF EXISTS `listen_track_category`");
                db.execSQL("DROP TABLE IF EXISTS `listen_track_resource`");
                // mCallbacks is null when no callbacks were registered; the loop reads the size
                // once and calls each callback in registration order.
                if (RelaxDatabase_Impl.this.mCallbacks != null) {
                    int size = RelaxDatabase_Impl.this.mCallbacks.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        RelaxDatabase_Impl.this.mCallbacks.get(i2).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Only localPath may be null; `order` is backticked because it is an SQL keyword.
                db.execSQL("CREATE TABLE IF NOT EXISTS `listen_media` (`_id` TEXT NOT NULL, `title` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `supportCustom` INTEGER NOT NULL, `isDolby` INTEGER NOT NULL, `order` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `isNew` INTEGER NOT NULL, `defaultTracks` TEXT NOT NULL, `localPath` TEXT, PRIMARY KEY(`_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `listen_media_category` (`_id` TEXT NOT NULL, `title` TEXT NOT NULL, `desc` TEXT NOT NULL, `style` INTEGER NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                // The primary key on (mediaId, trackId) allows one record per track per media.
                // Unlike the resource tables there is no foreign key, so deleting a media row
                // leaves its records in place.
                db.execSQL("CREATE TABLE IF NOT EXISTS `listen_media_custom_record` (`mediaId` TEXT NOT NULL, `index` INTEGER NOT NULL, `trackId` TEXT NOT NULL, `volume` INTEGER NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`mediaId`, `trackId`))");
                // At most one resource per (mediaId, type); ON DELETE CASCADE removes a media's
                // resources with it, but only on connections where foreign keys are on.
                db.execSQL("CREATE TABLE IF NOT EXISTS `listen_media_resource` (`mediaId` TEXT NOT NULL, `type` INTEGER NOT NULL, `url` TEXT NOT NULL, `md5` TEXT NOT NULL, `localPath` TEXT, PRIMARY KEY(`mediaId`, `type`), FOREIGN KEY(`mediaId`) REFERENCES `listen_media`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE TABLE IF NOT EXISTS `listen_track` (`_id` TEXT NOT NULL, `title` TEXT NOT NULL, `color` INTEGER NOT NULL, `categoryId` TEXT NOT NULL, `defaultVolume` INTEGER NOT NULL, `order` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `isNew` INTEGER NOT NULL, `localPath` TEXT, PRIMARY KEY(`_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `listen_track_category` (`_id` TEXT NOT NULL, `title` TEXT NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `listen_track_resource` (`trackId` TEXT NOT NULL, `type` INTEGER NOT NULL, `url` TEXT NOT NULL, `md5` TEXT NOT NULL, `localPath` TEXT, PRIMARY KEY(`trackId`, `type`), FOREIGN KEY(`trackId`) REFERENCES `listen_track`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Room stores the schema identity hash in row 42 of this table and reads it back
                // on later opens to detect a changed schema.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1c911d26544503b3fbbf40f22345f24f')");
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set first so that the tracker setup and the callbacks below see the
                // open connection.
                RelaxDatabase_Impl.this.mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                RelaxDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (RelaxDatabase_Impl.this.mCallbacks != null) {
                    int size = RelaxDatabase_Impl.this.mCallbacks.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        RelaxDatabase_Impl.this.mCallbacks.get(i2).onOpen(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // Only forwards the event; the tables themselves are made in createAllTables.
                if (RelaxDatabase_Impl.this.mCallbacks != null) {
                    int size = RelaxDatabase_Impl.this.mCallbacks.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        RelaxDatabase_Impl.this.mCallbacks.get(i2).onCreate(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Each table is checked the same way: an expected TableInfo is built and compared
                // with what TableInfo.read finds, and the first mismatch returns false with both
                // forms in the message. In each Column the fourth argument is the column's
                // position in the primary key, 0 when it is not part of it.
                HashMap hashMap = new HashMap(10);
                hashMap.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
                hashMap.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                hashMap.put("categoryId", new TableInfo.Column("categoryId", "TEXT", true, 0, null, 1));
                hashMap.put("supportCustom", new TableInfo.Column("supportCustom", "INTEGER", true, 0, null, 1));
                hashMap.put("isDolby", new TableInfo.Column("isDolby", "INTEGER", true, 0, null, 1));
                hashMap.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
                hashMap.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, 1));
                hashMap.put("isNew", new TableInfo.Column("isNew", "INTEGER", true, 0, null, 1));
                hashMap.put("defaultTracks", new TableInfo.Column("defaultTracks", "TEXT", true, 0, null, 1));
                hashMap.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                // listen_media expects no foreign keys and no indices, so adding either in the DDL
                // without updating this check fails validation.
                TableInfo expectedMedia = new TableInfo("listen_media", hashMap, new HashSet(0), new HashSet(0));
                TableInfo existingMedia = TableInfo.read(db, "listen_media");
                if (!expectedMedia.equals(existingMedia)) {
                    return new RoomOpenHelper.ValidationResult(false, "listen_media(com.coloros.relax.bean.Media).\n Expected:\n" + expectedMedia + "\n Found:\n" + existingMedia);
                }
                HashMap hashMap2 = new HashMap(5);
                hashMap2.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
                hashMap2.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                hashMap2.put("desc", new TableInfo.Column("desc", "TEXT", true, 0, null, 1));
                hashMap2.put("style", new TableInfo.Column("style", "INTEGER", true, 0, null, 1));
                hashMap2.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
                TableInfo expectedMediaCategory = new TableInfo("listen_media_category", hashMap2, new HashSet(0), new HashSet(0));
                TableInfo existingMediaCategory = TableInfo.read(db, "listen_media_category");
                if (!expectedMediaCategory.equals(existingMediaCategory)) {
                    return new RoomOpenHelper.ValidationResult(false, "listen_media_category(com.coloros.relax.bean.MediaCategory).\n Expected:\n" + expectedMediaCategory + "\n Found:\n" + existingMediaCategory);
                }
                HashMap hashMap3 = new HashMap(5);
                hashMap3.put("mediaId", new TableInfo.Column("mediaId", "TEXT", true, 1, null, 1));
                hashMap3.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, 1));
                // trackId is position 2 after mediaId at 1, matching PRIMARY KEY(`mediaId`,
                // `trackId`) in the DDL.
                hashMap3.put("trackId", new TableInfo.Column("trackId", "TEXT", true, 2, null, 1));
                hashMap3.put("volume", new TableInfo.Column("volume", "INTEGER", true, 0, null, 1));
                hashMap3.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
                TableInfo expectedCustomRecord = new TableInfo("listen_media_custom_record", hashMap3, new HashSet(0), new HashSet(0));
                TableInfo existingCustomRecord = TableInfo.read(db, "listen_media_custom_record");
                if (!expectedCustomRecord.equals(existingCustomRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "listen_media_custom_record(com.coloros.relax.bean.MediaCustomRecord).\n Expected:\n" + expectedCustomRecord + "\n Found:\n" + existingCustomRecord);
                }
                HashMap hashMap4 = new HashMap(5);
                hashMap4.put("mediaId", new TableInfo.Column("mediaId", "TEXT", true, 1, null, 1));
                hashMap4.put("type", new TableInfo.Column("type", "INTEGER", true, 2, null, 1));
                hashMap4.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                hashMap4.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, 1));
                hashMap4.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                HashSet hashSet = new HashSet(1);
                // Arguments are the parent table, the ON DELETE action, the ON UPDATE action, the
                // child columns and the parent columns; they must match the CREATE TABLE text
                // exactly.
                hashSet.add(new TableInfo.ForeignKey("listen_media", "CASCADE", "NO ACTION", Arrays.asList("mediaId"), Arrays.asList("_id")));
                TableInfo expectedMediaResource = new TableInfo("listen_media_resource", hashMap4, hashSet, new HashSet(0));
                TableInfo existingMediaResource = TableInfo.read(db, "listen_media_resource");
                if (!expectedMediaResource.equals(existingMediaResource)) {
                    return new RoomOpenHelper.ValidationResult(false, "listen_media_resource(com.coloros.relax.bean.MediaResource).\n Expected:\n" + expectedMediaResource + "\n Found:\n" + existingMediaResource);
                }
                HashMap hashMap5 = new HashMap(9);
                hashMap5.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
                hashMap5.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                hashMap5.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
                hashMap5.put("categoryId", new TableInfo.Column("categoryId", "TEXT", true, 0, null, 1));
                hashMap5.put("defaultVolume", new TableInfo.Column("defaultVolume", "INTEGER", true, 0, null, 1));
                hashMap5.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
                hashMap5.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, 1));
                hashMap5.put("isNew", new TableInfo.Column("isNew", "INTEGER", true, 0, null, 1));
                hashMap5.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                TableInfo expectedTrack = new TableInfo("listen_track", hashMap5, new HashSet(0), new HashSet(0));
                TableInfo existingTrack = TableInfo.read(db, "listen_track");
                if (!expectedTrack.equals(existingTrack)) {
                    return new RoomOpenHelper.ValidationResult(false, "listen_track(com.coloros.relax.bean.Track).\n Expected:\n" + expectedTrack + "\n Found:\n" + existingTrack);
                }
                HashMap hashMap6 = new HashMap(3);
                hashMap6.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
                hashMap6.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                hashMap6.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
                TableInfo expectedTrackCategory = new TableInfo("listen_track_category", hashMap6, new HashSet(0), new HashSet(0));
                TableInfo existingTrackCategory = TableInfo.read(db, "listen_track_category");
                if (!expectedTrackCategory.equals(existingTrackCategory)) {
                    return new RoomOpenHelper.ValidationResult(false, "listen_track_category(com.coloros.relax.bean.TrackCategory).\n Expected:\n" + expectedTrackCategory + "\n Found:\n" + existingTrackCategory);
                }
                HashMap hashMap7 = new HashMap(5);
                hashMap7.put("trackId", new TableInfo.Column("trackId", "TEXT", true, 1, null, 1));
                hashMap7.put("type", new TableInfo.Column("type", "INTEGER", true, 2, null, 1));
                hashMap7.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                hashMap7.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, 1));
                hashMap7.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                HashSet hashSet2 = new HashSet(1);
                hashSet2.add(new TableInfo.ForeignKey("listen_track", "CASCADE", "NO ACTION", Arrays.asList("trackId"), Arrays.asList("_id")));
                TableInfo expectedTrackResource = new TableInfo("listen_track_resource", hashMap7, hashSet2, new HashSet(0));
                TableInfo existingTrackResource = TableInfo.read(db, "listen_track_resource");
                if (!expectedTrackResource.equals(existingTrackResource)) {
                    return new RoomOpenHelper.ValidationResult(false, "listen_track_resource(com.coloros.relax.bean.TrackResource).\n Expected:\n" + expectedTrackResource + "\n Found:\n" + existingTrackResource);
                }
                // Reached only when all seven tables matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Runs before any migration step.
                DBUtil.dropFtsSyncTriggers(db);
            }
        }, "1c911d26544503b3fbbf40f22345f24f", "3047e2ff89aee3fd81dd20da97512380")).build());
    }

    @Override
    public void clearAllTables() {
        // Rejects calls from the main thread, since the work below blocks on disk.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Defers foreign-key checks to commit, so the delete order between parent and child
            // tables cannot fail the transaction halfway.
            db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            db.execSQL("DELETE FROM `listen_media`");
            db.execSQL("DELETE FROM `listen_media_category`");
            db.execSQL("DELETE FROM `listen_media_custom_record`");
            db.execSQL("DELETE FROM `listen_media_resource`");
            db.execSQL("DELETE FROM `listen_track`");
            db.execSQL("DELETE FROM `listen_track_category`");
            db.execSQL("DELETE FROM `listen_track_resource`");
            // Without this call endTransaction rolls back, so a failing DELETE leaves every table
            // as it was.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full checkpoint copies the write-ahead log into the main file before VACUUM; the
            // cursor is closed at once because only the side effect is wanted.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when an enclosing
            // transaction is still open on this connection.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Empty maps mean no shadow tables and no views; changes to any of the seven listed tables
        // are reported to observers.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "listen_media", "listen_media_category", "listen_media_custom_record", "listen_media_resource", "listen_track", "listen_track_category", "listen_track_resource");
    }

    @Override
    public MediaDao getMediaDao() {
        MediaDao dao;
        // The first unsynchronized read avoids the lock once the DAO exists; the second check
        // inside the lock keeps two threads from each making one.
        if (this.mediaDao != null) {
            return this.mediaDao;
        }
        synchronized (this) {
            if (this.mediaDao == null) {
                this.mediaDao = new MediaDaoImpl(this);
            }
            dao = this.mediaDao;
        }
        return dao;
    }

    @Override
    public TrackDao getTrackDao() {
        TrackDao dao;
        // Same double-checked pattern as getMediaDao, guarded by the same lock on this instance.
        if (this.trackDao != null) {
            return this.trackDao;
        }
        synchronized (this) {
            if (this.trackDao == null) {
                this.trackDao = new TrackDaoImpl(this);
            }
            dao = this.trackDao;
        }
        return dao;
    }

    @Override
    public MediaCustomRecordDao getCustomRecordDao() {
        MediaCustomRecordDao dao;
        // Same double-checked pattern, so each DAO is made at most once per database instance.
        if (this.customRecordDao != null) {
            return this.customRecordDao;
        }
        synchronized (this) {
            if (this.customRecordDao == null) {
                this.customRecordDao = new MediaCustomRecordDaoImpl(this);
            }
            dao = this.customRecordDao;
        }
        return dao;
    }
}
