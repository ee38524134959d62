/*
 * Declares the app's Room database with three DAOs and hands out one shared instance of it. The
 * static initializer builds two schema migrations that end at version 13. Each migration drops the
 * old fileStatus and media tables, creates the seven listen_ tables, and then deletes entries from
 * the app's cache and files directories, chosen by the filters in this package. getInstance builds
 * the database on its first call and stores it in a static ValueHolder. Creation is guarded by a
 * lock on that holder, so later calls from any thread get the same object.
 */
package com.coloros.relax.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.coloros.basic.utils.ValueHolder;
import com.coloros.relax.BaseApplication;
import com.oplus.uxsupportlib.util.FileUtils;

import java.io.File;
import java.io.FilenameFilter;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Room generates the concrete subclass at build time and implements the abstract DAO getters below
 * there; being abstract, this class cannot be created with new.
 */
public abstract class RelaxDatabase extends RoomDatabase {
   public static final Companion Companion = new Companion(null);
   /**
    * getInstance treats a null value here as meaning the database has not been built yet.
    */
   private static final ValueHolder<RelaxDatabase> instanceHolder = new ValueHolder<>();
   /**
    * Assigned once in the static initializer below, which runs before any static getter can return
    * it.
    */
   private static final Migration migration10To13;
   private static final Migration migration3To13;

   /**
    * Each DAO getter is implemented by Room's generated code; callers reach these getters through
    * the instance from getInstance.
    */
   public abstract MediaCustomRecordDao getCustomRecordDao();

   public abstract MediaDao getMediaDao();

   public abstract TrackDao getTrackDao();

   static {
      // Replaces the old media tables with the listen tables and deletes stale cached and downloaded files.
      migration10To13 = (Migration) (new Migration(10, 13) {
         @Override
         public void migrate(SupportSQLiteDatabase database) {
               // IF EXISTS lets these drops succeed on a database that never had the table.
               database.execSQL("DROP TABLE IF EXISTS fileStatus");
               database.execSQL("DROP TABLE IF EXISTS media");
               // Room checks the tables after migrate against the entity schema and fails the open
               // on any mismatch, so each CREATE statement must stay in step with the entity
               // definitions: column names, types, NOT NULL flags and keys.
               database.execSQL("CREATE TABLE `listen_media` (`_id` TEXT NOT NULL, `title` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `supportCustom` INTEGER NOT NULL, `isDolby` INTEGER NOT NULL, `order` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `isNew` INTEGER NOT NULL, `defaultTracks` TEXT NOT NULL, `localPath` TEXT, PRIMARY KEY(`_id`))");
               database.execSQL("CREATE TABLE `listen_media_category` (`_id` TEXT NOT NULL, `title` TEXT NOT NULL, `desc` TEXT NOT NULL, `style` INTEGER NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
               // The composite key allows one row per track within a media, so a second record for
               // the same mediaId and trackId pair conflicts.
               database.execSQL("CREATE TABLE `listen_media_custom_record` (`mediaId` TEXT NOT NULL, `index` INTEGER NOT NULL, `trackId` TEXT NOT NULL, `volume` INTEGER NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`mediaId`, `trackId`))");
               // The key allows at most one resource per type per media; when SQLite enforces
               // foreign keys, ON DELETE CASCADE removes a media's resource rows together with its
               // listen_media row.
               database.execSQL("CREATE TABLE `listen_media_resource` (`mediaId` TEXT NOT NULL, `type` INTEGER NOT NULL, `url` TEXT NOT NULL, `md5` TEXT NOT NULL, `localPath` TEXT, PRIMARY KEY(`mediaId`, `type`), FOREIGN KEY(`mediaId`) REFERENCES `listen_media`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
               database.execSQL("CREATE TABLE `listen_track` (`_id` TEXT NOT NULL, `title` TEXT NOT NULL, `color` INTEGER NOT NULL, `categoryId` TEXT NOT NULL, `defaultVolume` INTEGER NOT NULL, `order` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `isNew` INTEGER NOT NULL, `localPath` TEXT, PRIMARY KEY(`_id`))");
               database.execSQL("CREATE TABLE `listen_track_category` (`_id` TEXT NOT NULL, `title` TEXT NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
               database.execSQL("CREATE TABLE `listen_track_resource` (`trackId` TEXT NOT NULL, `type` INTEGER NOT NULL, `url` TEXT NOT NULL, `md5` TEXT NOT NULL, `localPath` TEXT, PRIMARY KEY(`trackId`, `type`), FOREIGN KEY(`trackId`) REFERENCES `listen_track`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
               // File cleanup runs after the schema statements and finds its directories through
               // the application context, not through the database.
               Context context = BaseApplication.Companion.getAppContext();
               // listFiles returns null when the directory cannot be listed, hence the null check;
               // each accepted entry, whether file or folder, is passed by path to
               // deleteRecursively.
               File[] files = context.getCacheDir().listFiles((FilenameFilter) CacheNameFilter.INSTANCE);
               int index;
               int length;
               int start = 0;
               if (files != null) {
                  length = files.length;

                  for (index = 0; index < length; ++index) {
                     File file = files[index];
                     FileUtils.Companion fileUtils = FileUtils.companion;
                     String path = file.getPath();
                     fileUtils.deleteRecursively(path);
                  }
               }

               // Only the top-level names in the files directory are tested against the filter.
               files = context.getFilesDir().listFiles((FilenameFilter) MediaFilesFilter.INSTANCE);
               if (files != null) {
                  length = files.length;
                  // index is set back to 0 through start because the cache loop left it at that
                  // array's length; with 3 cache entries it would otherwise begin at 3 and skip
                  // the first three media folders.
                  index = start;

                  while (true) {
                     if (!(index < length)) {
                        break;
                     } else {
                        File file = files[index];
                        FileUtils.Companion fileUtils = FileUtils.companion;
                        String path = file.getPath();
                        fileUtils.deleteRecursively(path);
                        ++index;
                     }
                  }
               }

            }
      });
      // Uses the same drops, table definitions and file cleanup as migration10To13, but starts
      // from version 3; its listings go through LegacyCacheNameFilter and LegacyMediaFilesFilter,
      // which accept the same names as the filters used above.
      migration3To13 = (Migration) (new Migration(3, 13) {
         @Override
         public void migrate(SupportSQLiteDatabase database) {
               database.execSQL("DROP TABLE IF EXISTS fileStatus");
               database.execSQL("DROP TABLE IF EXISTS media");
               database.execSQL("CREATE TABLE `listen_media` (`_id` TEXT NOT NULL, `title` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `supportCustom` INTEGER NOT NULL, `isDolby` INTEGER NOT NULL, `order` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `isNew` INTEGER NOT NULL, `defaultTracks` TEXT NOT NULL, `localPath` TEXT, PRIMARY KEY(`_id`))");
               database.execSQL("CREATE TABLE `listen_media_category` (`_id` TEXT NOT NULL, `title` TEXT NOT NULL, `desc` TEXT NOT NULL, `style` INTEGER NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
               database.execSQL("CREATE TABLE `listen_media_custom_record` (`mediaId` TEXT NOT NULL, `index` INTEGER NOT NULL, `trackId` TEXT NOT NULL, `volume` INTEGER NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`mediaId`, `trackId`))");
               database.execSQL("CREATE TABLE `listen_media_resource` (`mediaId` TEXT NOT NULL, `type` INTEGER NOT NULL, `url` TEXT NOT NULL, `md5` TEXT NOT NULL, `localPath` TEXT, PRIMARY KEY(`mediaId`, `type`), FOREIGN KEY(`mediaId`) REFERENCES `listen_media`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
               database.execSQL("CREATE TABLE `listen_track` (`_id` TEXT NOT NULL, `title` TEXT NOT NULL, `color` INTEGER NOT NULL, `categoryId` TEXT NOT NULL, `defaultVolume` INTEGER NOT NULL, `order` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `isNew` INTEGER NOT NULL, `localPath` TEXT, PRIMARY KEY(`_id`))");
               database.execSQL("CREATE TABLE `listen_track_category` (`_id` TEXT NOT NULL, `title` TEXT NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
               database.execSQL("CREATE TABLE `listen_track_resource` (`trackId` TEXT NOT NULL, `type` INTEGER NOT NULL, `url` TEXT NOT NULL, `md5` TEXT NOT NULL, `localPath` TEXT, PRIMARY KEY(`trackId`, `type`), FOREIGN KEY(`trackId`) REFERENCES `listen_track`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
               Context context = BaseApplication.Companion.getAppContext();
               // The cache and files sweeps below match those above step for step, including the
               // reset of index before the second loop.
               File[] files = context.getCacheDir().listFiles((FilenameFilter) LegacyCacheNameFilter.INSTANCE);
               int index;
               int length;
               int start = 0;
               if (files != null) {
                  length = files.length;

                  for (index = 0; index < length; ++index) {
                     File file = files[index];
                     FileUtils.Companion fileUtils = FileUtils.companion;
                     String path = file.getPath();
                     fileUtils.deleteRecursively(path);
                  }
               }

               files = context.getFilesDir().listFiles((FilenameFilter) LegacyMediaFilesFilter.INSTANCE);
               if (files != null) {
                  length = files.length;
                  index = start;

                  while (true) {
                     if (!(index < length)) {
                        break;
                     } else {
                        File file = files[index];
                        FileUtils.Companion fileUtils = FileUtils.companion;
                        String path = file.getPath();
                        fileUtils.deleteRecursively(path);
                        ++index;
                     }
                  }
               }

            }
      });
   }

   /**
    * Static accessor for the shared holder; getInstance both reads and fills it through this call.
    */
   public static final ValueHolder getInstanceHolder() {
      return instanceHolder;
   }

   /**
    * Returns the object made in the static initializer, so every build registers one and the same
    * Migration instance.
    */
   public static final Migration getMigration10To13() {
      return migration10To13;
   }

   /**
    * Static entry point for building and sharing the database, reached through
    * RelaxDatabase.Companion.
    */
   public static final class Companion {
      private Companion() {
      }

      /**
       * Called by the static Companion field with a null marker; the marker is ignored and only
       * routes to the private constructor.
       */
      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      private final RelaxDatabase buildDatabase(Context context) {
         // Builds the file "relax_database" with only the 10-to-13 migration registered; other old
         // versions are rebuilt empty.
         RoomDatabase database = Room.databaseBuilder(context, RelaxDatabase.class, "relax_database").addMigrations(RelaxDatabase.getMigration10To13()).fallbackToDestructiveMigration().build();
         // The cast holds because Room's builder returns an instance of the class passed to
         // databaseBuilder.
         return (RelaxDatabase) database;
      }

      /**
       * Double-checked lazy creation: the first unlocked read skips locking once the database
       * exists, and the second read inside the lock catches a database that another thread built
       * while this one waited, so two threads racing on the first call build one database, not
       * two. A null context throws before anything is stored.
       */
      public final RelaxDatabase getInstance(Context context) {
         ValueHolder holder = RelaxDatabase.getInstanceHolder();
         Object value = holder.getValue();
         if (value == null) {
            synchronized (holder) {
               value = holder.getValue();
               if (value == null) {
                  RelaxDatabase.Companion companion = RelaxDatabase.Companion;
                  // Uses the application context so the long-lived database keeps no reference to
                  // a caller's Activity or other short-lived context.
                  Context applicationContext = context.getApplicationContext();
                  RelaxDatabase database = companion.buildDatabase(applicationContext);
                  // Stored before the lock is released, so a thread that was waiting on the lock
                  // finds it at the inner check.
                  holder.setValue(database);
                  value = database;
               }
            }
         }

         return (RelaxDatabase) value;
      }
   }
}
