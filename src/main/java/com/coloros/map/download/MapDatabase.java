/*
 * Defines the Room database that stores map cities, their positions and the map resources they
 * point to, and gives out one shared instance held in a static holder. Companion.getDatabase
 * builds that instance lazily with the application context. It checks the holder once without a
 * lock and again inside it, so callers racing on first use share one build. The builder registers
 * four schema migrations, which Room chains in version order when it opens an older file. The step
 * from version 2 to 3 does the most work: it rewrites city rows and resource paths, renames
 * folders on disk, deletes unreferenced resources and then rebuilds the City table.
 */
package com.coloros.map.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.coloros.basic.utils.FileUtilKt;
import com.coloros.basic.utils.RelaxLogger;
import com.coloros.basic.utils.ValueHolder;
import com.coloros.map.MapModule;
import com.coloros.map.city.CityDao;
import com.coloros.map.city.MapResourceDao;
import com.coloros.map.city.PositionDao;
import com.coloros.map.cityvoice.TrackUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Abstract because Room generates the concrete subclass that implements the three DAO getters
 * declared below.
 */
public abstract class MapDatabase extends RoomDatabase {

    /**
     * The companion carries the factory methods; its constructor is private, so this field holds
     * its only instance.
     */
    public static final Companion instance = new Companion();

    /**
     * Stays empty until getDatabase first builds the database. It also serves as the lock for the
     * second check in that build.
     */
    private static final ValueHolder<MapDatabase> instanceHolder = new ValueHolder<>();

    /**
     * Adds City.position; because the column is NOT NULL with a default, every existing row is
     * filled with 0.
     */
    private static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE City ADD COLUMN position INTEGER NOT NULL DEFAULT 0");
        }
    };

    /**
     * Replaces the isPrepared flag with downloadStatus and removes unprepared cities. For each
     * kept city it moves the on-disk data from a folder named after the city name to one named
     * after its id, and rewrites MapResource.localPath to match. It then deletes resource rows
     * that no kept city or position still references, and rebuilds City without isPrepared. The
     * statements run in a fixed order: column added, rows rewritten, orphans deleted, table
     * rebuilt.
     */
    private static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Ids of all resources still referenced by a city or a position
            ArrayList<Integer> list = new ArrayList<>();
            // The new column must exist before the per-city update below writes it; every row
            // starts at 0 until that update runs.
            database.execSQL("ALTER TABLE City ADD COLUMN downloadStatus INTEGER NOT NULL DEFAULT 0");
            Cursor cityCursor = null;
            try {
                // SELECT * still returns isPrepared at this point, because the City rebuild that
                // leaves it out happens only at the end of the migration.
                cityCursor = database.query("SELECT * FROM City");
                if (cityCursor != null && cityCursor.moveToFirst()) {
                    do {
                        // Each column index is tested for >= 0. A missing column skips the
                        // remaining work for that row instead of letting getInt fail on index -1.
                        int preparedIndex = cityCursor.getColumnIndex("isPrepared");
                        if (preparedIndex >= 0) {
                            // Example: isPrepared 1 yields 5 and the city is kept and rewritten;
                            // isPrepared 0, or any value other than 1, yields 0 and the city is
                            // deleted below.
                            int downloadStatus = cityCursor.getInt(preparedIndex) == 1 ? 5 : 0;
                            int cityIdIndex = cityCursor.getColumnIndex("_id");
                            if (cityIdIndex >= 0) {
                                String cityId = cityCursor.getString(cityIdIndex);
                                RelaxLogger.debug$default(RelaxLogger.instance, "MapDatabase",
                                        "id: " + cityId + " ,newValue : " + downloadStatus, null, 4, null);
                                int cityNameIndex = cityCursor.getColumnIndex("name");
                                if (cityNameIndex >= 0) {
                                    String cityName = cityCursor.getString(cityNameIndex);
                                    // Both folders are worked out up front. The name folder is
                                    // where the files sit before this migration, and the id folder
                                    // is where they end up after the rename further down.
                                    String cityNameDir = FileUtilKt.getCityLocalDir(MapModule.INSTANCE.getAppContext(), cityName);
                                    File cityNameFile = new File(cityNameDir);
                                    String cityIdDir = FileUtilKt.getCityLocalDir(MapModule.INSTANCE.getAppContext(), cityId);
                                    File cityIdFile = new File(cityIdDir);
                                    // An unprepared city is removed with all its positions and its
                                    // name folder. Its resource ids are never added to the list.
                                    // The cleanup after the city loop therefore deletes those
                                    // MapResource rows as well, unless a kept city or position
                                    // references the same ids.
                                    if (downloadStatus == 0) {
                                        database.delete("City", "_id = ?", new String[]{cityId});
                                        database.delete("Position", "cityId = ?", new String[]{cityId});
                                        TrackUtils.Companion.deleteDirectory(cityNameDir);
                                    } else {
                                        ContentValues cityValues = new ContentValues();
                                        // Records the kept city's new status on its own row,
                                        // matched by its text id.
                                        cityValues.put("downloadStatus", Integer.valueOf(downloadStatus));
                                        // 5: SQLiteDatabase.CONFLICT_REPLACE
                                        database.update("City", 5, cityValues, "_id = ?", new String[]{cityId});
                                        // One ContentValues is reused for every resource update
                                        // below. It is cleared after each update so that a
                                        // previous localPath is not written onto the next
                                        // resource.
                                        ContentValues resourceValues = new ContentValues();
                                        // Position name -> position id
                                        ConcurrentMap<String, String> positionIds = new ConcurrentHashMap<>();
                                        // The city's resource columns are read as a chain:
                                        // startPicture, settingPicture, startAnimation,
                                        // endAnimation, pathTrack, then the city's positions. Each
                                        // later step runs only inside the block of the column
                                        // before it, so a missing column stops everything after it
                                        // for this city.
                                        int startPictureIndex = cityCursor.getColumnIndex("startPicture");
                                        if (startPictureIndex >= 0) {
                                            int startPictureId = cityCursor.getInt(startPictureIndex);
                                            Cursor startPictureCursor = database.query("SELECT * FROM mapresource WHERE _id = ?",
                                                    new Integer[]{Integer.valueOf(startPictureId)});
                                            String startPicturePath = null;
                                            // A missing resource row, or one whose localPath is
                                            // NULL, leaves the path null. No update is made, but
                                            // the id is still recorded below.
                                            if (startPictureCursor != null && startPictureCursor.moveToFirst()) {
                                                int localPathIndex = startPictureCursor.getColumnIndex("localPath");
                                                startPicturePath = startPictureCursor.isNull(localPathIndex) ? null
                                                        : startPictureCursor.getString(localPathIndex);
                                            }
                                            if (startPictureCursor != null) {
                                                startPictureCursor.close();
                                            }
                                            // Only the file name of the old path is kept and
                                            // placed under the id folder. For example, an old
                                            // localPath ending in /start.png becomes
                                            // cityIdDir/start.png.
                                            if (startPicturePath != null) {
                                                resourceValues.put("localPath",
                                                        cityIdDir + File.separator + new File(startPicturePath).getName());
                                                database.update("MapResource", 5, resourceValues, "_id = ?",
                                                        new Integer[]{Integer.valueOf(startPictureId)});
                                            }
                                            // The id is marked as in use whether or not its path
                                            // was rewritten, which keeps the row out of the orphan
                                            // cleanup at the end.
                                            list.add(Integer.valueOf(startPictureId));
                                            resourceValues.clear();
                                            // settingPicture goes through the same steps as the
                                            // start picture: look up the resource, rewrite its
                                            // localPath under the id folder if one is set, record
                                            // the id, then clear the values.
                                            int settingPictureIndex = cityCursor.getColumnIndex("settingPicture");
                                            if (settingPictureIndex >= 0) {
                                                int settingPictureId = cityCursor.getInt(settingPictureIndex);
                                                Cursor settingPictureCursor = database.query("SELECT * FROM mapresource WHERE _id = ?",
                                                        new Integer[]{Integer.valueOf(settingPictureId)});
                                                String settingPicturePath = null;
                                                if (settingPictureCursor != null && settingPictureCursor.moveToFirst()) {
                                                    int localPathIndex = settingPictureCursor.getColumnIndex("localPath");
                                                    settingPicturePath = settingPictureCursor.isNull(localPathIndex) ? null
                                                            : settingPictureCursor.getString(localPathIndex);
                                                }
                                                if (settingPictureCursor != null) {
                                                    settingPictureCursor.close();
                                                }
                                                if (settingPicturePath != null) {
                                                    resourceValues.put("localPath",
                                                            cityIdDir + File.separator + new File(settingPicturePath).getName());
                                                    database.update("MapResource", 5, resourceValues, "_id = ?",
                                                            new Integer[]{Integer.valueOf(settingPictureId)});
                                                }
                                                list.add(Integer.valueOf(settingPictureId));
                                                resourceValues.clear();
                                                // startAnimation follows the same pattern, with its
                                                // file moved directly under the city id folder.
                                                int startAnimationIndex = cityCursor.getColumnIndex("startAnimation");
                                                if (startAnimationIndex >= 0) {
                                                    int startAnimationId = cityCursor.getInt(startAnimationIndex);
                                                    Cursor startAnimationCursor = database.query("SELECT * FROM mapresource WHERE _id = ?",
                                                            new Integer[]{Integer.valueOf(startAnimationId)});
                                                    String startAnimationPath = null;
                                                    if (startAnimationCursor != null && startAnimationCursor.moveToFirst()) {
                                                        int localPathIndex = startAnimationCursor.getColumnIndex("localPath");
                                                        startAnimationPath = startAnimationCursor.isNull(localPathIndex) ? null
                                                                : startAnimationCursor.getString(localPathIndex);
                                                    }
                                                    if (startAnimationCursor != null) {
                                                        startAnimationCursor.close();
                                                    }
                                                    if (startAnimationPath != null) {
                                                        resourceValues.put("localPath",
                                                                cityIdDir + File.separator + new File(startAnimationPath).getName());
                                                        database.update("MapResource", 5, resourceValues, "_id = ?",
                                                                new Integer[]{Integer.valueOf(startAnimationId)});
                                                    }
                                                    list.add(Integer.valueOf(startAnimationId));
                                                    resourceValues.clear();
                                                    // endAnimation follows the same pattern, still at
                                                    // the city level rather than inside a position
                                                    // folder.
                                                    int endAnimationIndex = cityCursor.getColumnIndex("endAnimation");
                                                    if (endAnimationIndex >= 0) {
                                                        int endAnimationId = cityCursor.getInt(endAnimationIndex);
                                                        Cursor endAnimationCursor = database.query("SELECT * FROM mapresource WHERE _id = ?",
                                                                new Integer[]{Integer.valueOf(endAnimationId)});
                                                        String endAnimationPath = null;
                                                        if (endAnimationCursor != null && endAnimationCursor.moveToFirst()) {
                                                            int localPathIndex = endAnimationCursor.getColumnIndex("localPath");
                                                            endAnimationPath = endAnimationCursor.isNull(localPathIndex) ? null
                                                                    : endAnimationCursor.getString(localPathIndex);
                                                        }
                                                        if (endAnimationCursor != null) {
                                                            endAnimationCursor.close();
                                                        }
                                                        if (endAnimationPath != null) {
                                                            resourceValues.put("localPath",
                                                                    cityIdDir + File.separator + new File(endAnimationPath).getName());
                                                            database.update("MapResource", 5, resourceValues, "_id = ?",
                                                                    new Integer[]{Integer.valueOf(endAnimationId)});
                                                        }
                                                        list.add(Integer.valueOf(endAnimationId));
                                                        resourceValues.clear();
                                                        // pathTrack is the last city-level resource. Its id
                                                        // is recorded before the positions are scanned, and
                                                        // its values are cleared only at the start of each
                                                        // position.
                                                        int pathTrackIndex = cityCursor.getColumnIndex("pathTrack");
                                                        if (pathTrackIndex >= 0) {
                                                            int pathTrackId = cityCursor.getInt(pathTrackIndex);
                                                            Cursor pathTrackCursor = database.query("SELECT * FROM mapresource WHERE _id = ?",
                                                                    new Integer[]{Integer.valueOf(pathTrackId)});
                                                            String pathTrackPath = null;
                                                            if (pathTrackCursor != null && pathTrackCursor.moveToFirst()) {
                                                                int localPathIndex = pathTrackCursor.getColumnIndex("localPath");
                                                                pathTrackPath = pathTrackCursor.isNull(localPathIndex) ? null
                                                                        : pathTrackCursor.getString(localPathIndex);
                                                            }
                                                            if (pathTrackCursor != null) {
                                                                pathTrackCursor.close();
                                                            }
                                                            if (pathTrackPath != null) {
                                                                resourceValues.put("localPath",
                                                                        cityIdDir + File.separator + new File(pathTrackPath).getName());
                                                                database.update("MapResource", 5, resourceValues, "_id = ?",
                                                                        new Integer[]{Integer.valueOf(pathTrackId)});
                                                            }
                                                            list.add(Integer.valueOf(pathTrackId));
                                                            // Positions are scanned in their own try block. A
                                                            // failed position query is logged with the city id,
                                                            // and the folder renames below still run for this
                                                            // city.
                                                            Cursor positionCursor = null;
                                                            try {
                                                                positionCursor = database.query("SELECT * FROM position WHERE cityId = ?",
                                                                        new String[]{cityId});
                                                                if (positionCursor != null && positionCursor.moveToFirst()) {
                                                                    do {
                                                                        // Position ids are read as text because they become
                                                                        // folder names and resource path segments below.
                                                                        int positionIdIndex = positionCursor.getColumnIndex("_id");
                                                                        if (positionIdIndex >= 0) {
                                                                            String positionId = positionCursor.getString(positionIdIndex);
                                                                            int positionNameIndex = positionCursor.getColumnIndex("name");
                                                                            if (positionNameIndex >= 0) {
                                                                                String positionName = positionCursor.getString(positionNameIndex);
                                                                                // The name-to-id map drives the position folder
                                                                                // renames after the scan. If two positions of one
                                                                                // city share a name, the later row's id replaces the
                                                                                // earlier one.
                                                                                positionIds.put(positionName, positionId);
                                                                                // This clear is needed. On the first position the
                                                                                // values still hold the pathTrack localPath, and on
                                                                                // later positions they hold the previous position's
                                                                                // track path.
                                                                                resourceValues.clear();
                                                                                int positionStartIndex = positionCursor.getColumnIndex("startAnimation");
                                                                                if (positionStartIndex >= 0) {
                                                                                    // A position has its own startAnimation,
                                                                                    // endAnimation and track columns, which are chained
                                                                                    // the same way as the city's columns.
                                                                                    int positionStartId = positionCursor.getInt(positionStartIndex);
                                                                                    Cursor positionStartCursor = database.query("SELECT * FROM mapresource WHERE _id = ?",
                                                                                            new Integer[]{Integer.valueOf(positionStartId)});
                                                                                    String positionStartPath = null;
                                                                                    if (positionStartCursor != null && positionStartCursor.moveToFirst()) {
                                                                                        int localPathIndex = positionStartCursor.getColumnIndex("localPath");
                                                                                        positionStartPath = positionStartCursor.isNull(localPathIndex) ? null
                                                                                                : positionStartCursor.getString(localPathIndex);
                                                                                    }
                                                                                    if (positionStartCursor != null) {
                                                                                        positionStartCursor.close();
                                                                                    }
                                                                                    if (positionStartPath != null) {
                                                                                        // Position resources sit one level deeper than city
                                                                                        // resources. For example, with position id 7 and an
                                                                                        // old path ending in /in.json, the new localPath is
                                                                                        // cityIdDir/7/in.json, inside the folder that the
                                                                                        // rename loop gives that position.
                                                                                        resourceValues.put("localPath",
                                                                                                cityIdDir + File.separator + positionId
                                                                                                + File.separator
                                                                                                + new File(positionStartPath).getName());
                                                                                        database.update("MapResource", 5, resourceValues, "_id = ?",
                                                                                                new Integer[]{Integer.valueOf(positionStartId)});
                                                                                    }
                                                                                    list.add(Integer.valueOf(positionStartId));
                                                                                    resourceValues.clear();
                                                                                    int positionEndIndex = positionCursor.getColumnIndex("endAnimation");
                                                                                    if (positionEndIndex >= 0) {
                                                                                        // The endAnimation lookup runs only when the
                                                                                        // startAnimation column exists, and the track lookup
                                                                                        // only when this one does.
                                                                                        int positionEndId = positionCursor.getInt(positionEndIndex);
                                                                                        Cursor positionEndCursor = database.query("SELECT * FROM mapresource WHERE _id = ?",
                                                                                                new Integer[]{Integer.valueOf(positionEndId)});
                                                                                        String positionEndPath = null;
                                                                                        if (positionEndCursor != null && positionEndCursor.moveToFirst()) {
                                                                                            int localPathIndex = positionEndCursor.getColumnIndex("localPath");
                                                                                            positionEndPath = positionEndCursor.isNull(localPathIndex) ? null
                                                                                                    : positionEndCursor.getString(localPathIndex);
                                                                                        }
                                                                                        if (positionEndCursor != null) {
                                                                                            positionEndCursor.close();
                                                                                        }
                                                                                        if (positionEndPath != null) {
                                                                                            // Uses the same position-level layout as the start
                                                                                            // animation: city id folder, then position id
                                                                                            // folder, then the old file name.
                                                                                            resourceValues.put("localPath",
                                                                                                    cityIdDir + File.separator + positionId
                                                                                                    + File.separator
                                                                                                    + new File(positionEndPath).getName());
                                                                                            database.update("MapResource", 5, resourceValues, "_id = ?",
                                                                                                    new Integer[]{Integer.valueOf(positionEndId)});
                                                                                        }
                                                                                        list.add(Integer.valueOf(positionEndId));
                                                                                        resourceValues.clear();
                                                                                        int trackIndex = positionCursor.getColumnIndex("track");
                                                                                        if (trackIndex >= 0) {
                                                                                            // track is the last resource per position. Its id is
                                                                                            // recorded even if the resource row or its localPath
                                                                                            // is missing.
                                                                                            int trackId = positionCursor.getInt(trackIndex);
                                                                                            Cursor trackCursor = database.query("SELECT * FROM mapresource WHERE _id = ?",
                                                                                                    new Integer[]{Integer.valueOf(trackId)});
                                                                                            String trackPath = null;
                                                                                            if (trackCursor != null && trackCursor.moveToFirst()) {
                                                                                                int localPathIndex = trackCursor.getColumnIndex("localPath");
                                                                                                trackPath = trackCursor.isNull(localPathIndex) ? null
                                                                                                        : trackCursor.getString(localPathIndex);
                                                                                            }
                                                                                            if (trackCursor != null) {
                                                                                                trackCursor.close();
                                                                                            }
                                                                                            if (trackPath != null) {
                                                                                                // Uses the same position-level layout, so all three
                                                                                                // position resources end up in that position's id
                                                                                                // folder.
                                                                                                resourceValues.put("localPath",
                                                                                                        cityIdDir + File.separator + positionId
                                                                                                        + File.separator
                                                                                                        + new File(trackPath).getName());
                                                                                                database.update("MapResource", 5, resourceValues, "_id = ?",
                                                                                                        new Integer[]{Integer.valueOf(trackId)});
                                                                                            }
                                                                                            list.add(Integer.valueOf(trackId));
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    } while (positionCursor.moveToNext());
                                                                }
                                                            } catch (SQLiteException e) {
                                                                // Logged as an error, unlike the city and resource
                                                                // cursor failures, which go to debug. Positions
                                                                // already processed keep their updates.
                                                                RelaxLogger.error$default(RelaxLogger.instance, "MapDatabase",
                                                                        "cityId: " + cityId + " , position cursor: " + e.getMessage(),
                                                                        null, 4, null);
                                                            } finally {
                                                                // Closing in finally releases the cursor on success,
                                                                // on an empty result and on a caught exception.
                                                                if (positionCursor != null) {
                                                                    positionCursor.close();
                                                                }
                                                            }
                                                            // The city folder moves from the city name to the city id
                                                            if (cityNameFile.exists()) {
                                                                // The boolean returned by renameTo is not checked.
                                                                // The exists() test below shows whether the move
                                                                // took place.
                                                                cityNameFile.renameTo(cityIdFile);
                                                            }
                                                            File[] files;
                                                            // If the name folder still exists, the move did not
                                                            // happen, so its children are listed in place;
                                                            // otherwise the id folder is listed. listFiles
                                                            // returns null for a missing or unreadable folder,
                                                            // which skips the loop.
                                                            if (cityNameFile.exists()) {
                                                                files = cityNameFile.listFiles();
                                                            } else {
                                                                files = cityIdFile.listFiles();
                                                            }
                                                            if (files != null) {
                                                                // Position folders move from the position name to the position id
                                                                for (File file : files) {
                                                                    // Only subfolders whose name matches a position name
                                                                    // of this city are renamed, within the same parent,
                                                                    // to that position's id. For example, a folder named
                                                                    // after a position with id 7 becomes parent/7. Plain
                                                                    // files and folders with other names stay as they
                                                                    // are.
                                                                    if (file.isDirectory() && positionIds.containsKey(file.getName())) {
                                                                        file.renameTo(new File(file.getParent() + File.separator
                                                                                + positionIds.get(file.getName())));
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } while (cityCursor.moveToNext());
                }
            } catch (SQLiteException e) {
                // A failed city query is logged. The migration then goes on to the orphan cleanup
                // and the table rebuild with whatever the list holds so far.
                RelaxLogger.debug$default(RelaxLogger.instance, "MapDatabase", "city cursor: " + e.getMessage(), null, 4, null);
            } finally {
                // Closed in finally so the outer cursor is released even when the loop stops on an
                // exception.
                if (cityCursor != null) {
                    cityCursor.close();
                }
            }
            // Drop resources that no city or position refers to any more
            Cursor resourceCursor = null;
            try {
                // Runs after every city has been processed, so the list holds every resource id
                // referenced by a kept city or its positions.
                resourceCursor = database.query("SELECT * FROM MapResource");
                if (resourceCursor != null && resourceCursor.moveToFirst()) {
                    do {
                        int resourceIdIndex = resourceCursor.getColumnIndex("_id");
                        if (resourceIdIndex >= 0) {
                            int resourceId = resourceCursor.getInt(resourceIdIndex);
                            // The ids are boxed, and contains compares them by equals, so the
                            // match is by numeric value. Each check is a linear scan of the list.
                            if (!list.contains(Integer.valueOf(resourceId))) {
                                // The id is bound as a string, while the lookups above bind it as
                                // an Integer. Both compare with the integer _id column under
                                // SQLite's type affinity.
                                database.delete("MapResource", "_id = ?", new String[]{String.valueOf(resourceId)});
                            }
                        }
                    } while (resourceCursor.moveToNext());
                }
            } catch (SQLiteException e) {
                RelaxLogger.debug$default(RelaxLogger.instance, "MapDatabase", "resource cursor: " + e.getMessage(), null, 4, null);
            } finally {
                if (resourceCursor != null) {
                    resourceCursor.close();
                }
            }
            // A new table is created, filled and renamed because that is how SQLite removes a
            // column. isPrepared is not in the new definition, and settingPicture, pathTrack,
            // resourceTaskIds and positionLanguage are declared nullable.
            database.execSQL("CREATE TABLE `Temp_City` (`_id` TEXT NOT NULL, `name` TEXT NOT NULL, `countryName` TEXT NOT NULL, `position` INTEGER NOT NULL, `textColor` INTEGER NOT NULL, `settingViewBgColor` INTEGER NOT NULL, `settingViewFgColor` INTEGER NOT NULL, `positionTitleBgColor` INTEGER NOT NULL, `positionTitleTextColor` INTEGER NOT NULL,`pathFirstColor` INTEGER NOT NULL,`pathSecondColor` INTEGER NOT NULL,`pathThirdColor` INTEGER NOT NULL,`pathFourthColor` INTEGER NOT NULL,`statusBarTextColor` INTEGER NOT NULL,`startPicture` INTEGER NOT NULL,`settingPicture` INTEGER DEFAULT NULL,`startAnimation` INTEGER NOT NULL,`endAnimation` INTEGER NOT NULL,`pathTrack` INTEGER DEFAULT NULL, `downloadStatus` INTEGER NOT NULL,`version` TEXT NOT NULL,`resourceTaskIds` TEXT DEFAULT NULL,`positionLanguage` TEXT DEFAULT NULL, PRIMARY KEY(`_id`))");
            // The column lists on both sides must match in count and order. Any City column left
            // out of this list is lost when the old table is dropped next.
            database.execSQL("INSERT INTO Temp_City (_id, name, countryName,position,textColor,settingViewBgColor,settingViewFgColor,positionTitleBgColor,positionTitleTextColor,pathFirstColor,pathSecondColor,pathThirdColor,pathFourthColor,statusBarTextColor,startPicture,settingPicture,startAnimation,endAnimation,pathTrack,downloadStatus,version,resourceTaskIds,positionLanguage) SELECT _id, name, countryName,position,textColor,settingViewBgColor,settingViewFgColor,positionTitleBgColor,positionTitleTextColor,pathFirstColor,pathSecondColor,pathThirdColor,pathFourthColor,statusBarTextColor,startPicture,settingPicture,startAnimation,endAnimation,pathTrack,downloadStatus,version,resourceTaskIds,positionLanguage FROM City");
            // The drop must come after the copy and before the rename, so that the rebuilt table
            // can take the City name that the DAOs query.
            database.execSQL("DROP TABLE City");
            database.execSQL("ALTER TABLE Temp_City RENAME TO City");
            // Columns added after the rebuild fill existing rows with their defaults: type becomes
            // 'normal' and isNew becomes 0.
            database.execSQL("ALTER TABLE City ADD COLUMN type TEXT NOT NULL DEFAULT 'normal'");
            database.execSQL("ALTER TABLE City ADD COLUMN isNew INTEGER NOT NULL DEFAULT 0");
            // Existing positions get NULL for fansIds and -1 for fansIdDirection.
            database.execSQL("ALTER TABLE Position ADD COLUMN fansIds TEXT DEFAULT NULL");
            database.execSQL("ALTER TABLE Position ADD COLUMN fansIdDirection INTEGER NOT NULL DEFAULT -1");
        }
    };

    /**
     * Adds the nullable previewMusic column; existing cities get NULL.
     */
    private static final Migration migration3To4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE City ADD COLUMN previewMusic INTEGER DEFAULT NULL");
        }
    };

    /**
     * Adds the nullable slideColor column; existing cities get NULL.
     */
    private static final Migration migration4To5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE City ADD COLUMN slideColor INTEGER DEFAULT NULL");
        }
    };

    /**
     * Implemented by the Room-generated subclass, along with the two other DAO getters that
     * follow.
     */
    public abstract CityDao getCityDao();

    public abstract MapResourceDao getMapResourceDao();

    public abstract PositionDao getPositionDao();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Opens the file named map_database with all four migrations registered, so Room can step
         * an older file through each version in turn. allowMainThreadQueries turns off Room's
         * check that would otherwise make DAO calls on the main thread throw.
         */
        private final MapDatabase buildDatabase(Context context) {
            return Room.databaseBuilder(context, MapDatabase.class, "map_database").allowMainThreadQueries()
                    .addMigrations(MapDatabase.migration1To2, MapDatabase.migration2To3, MapDatabase.migration3To4, MapDatabase.migration4To5)
                    .build();
        }

        /**
         * Returns the shared database and builds it on the first call. The quick unlocked read
         * lets later calls skip the lock once the holder is set.
         */
        public final MapDatabase getDatabase(Context context) {
            ValueHolder instanceHolder = MapDatabase.instanceHolder;
            Object value = instanceHolder.getValue();
            if (value == null) {
                // The holder is read again under the lock because another thread may have built
                // and stored the database after the first read came back null.
                synchronized (instanceHolder) {
                    value = instanceHolder.getValue();
                    if (value == null) {
                        Companion companion = MapDatabase.instance;
                        // The application context is passed to the builder instead of the caller's
                        // context, since the stored database lives as long as the static holder.
                        Context applicationContext = context.getApplicationContext();
                        MapDatabase database = companion.buildDatabase(applicationContext);
                        // The holder is set before the lock is released, so the next thread to
                        // enter the block finds the value and does not build a second database.
                        instanceHolder.setValue(database);
                        value = database;
                    }
                }
            }
            // The holder is used untyped here, so the stored value is cast back to MapDatabase
            // before it is returned.
            return (MapDatabase) value;
        }
    }
}
