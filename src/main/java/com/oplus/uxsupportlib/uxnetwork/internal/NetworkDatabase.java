/*
 * Keeps two process-wide Room database singletons for download records: one stored in a named file
 * and one held only in memory. Each is built on the first request and then shared. Both builders
 * allow queries on the main thread.
 */
package com.oplus.uxsupportlib.uxnetwork.internal;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.oplus.uxsupportlib.uxnetwork.internal.download.DownloadDao;

public abstract class NetworkDatabase extends RoomDatabase {
    private static volatile NetworkDatabase sInstance;
    private static volatile NetworkDatabase sInMemoryInstance;
    public static final Companion Companion = new Companion();

    public abstract DownloadDao downloadDao();

    /**
     * Reached through the static Companion field. Its private constructor leaves that field's
     * object as the only instance, so both getters lock on the same monitor.
     */
    public static final class Companion {
        private Companion() {}

        private NetworkDatabase buildDatabase(Context context) {
            return Room.databaseBuilder(
                    context,
                    NetworkDatabase.class,
                    "com.coloros.uxnetwork.networkdb"
            ).
            allowMainThreadQueries().
            build();
        }

        private NetworkDatabase buildInMemoryDatabase(Context context) {
            return Room.inMemoryDatabaseBuilder(
                    context,
                    NetworkDatabase.class
            )
                    .allowMainThreadQueries()
                    .build();
        }

        /**
         * Only the first caller's context builds the database; later calls return the cached
         * instance and ignore their argument. The volatile field and the second check under the
         * lock keep two threads from each building one.
         */
        public NetworkDatabase getInstance(Context context) {
            NetworkDatabase database = sInstance;
            if (database == null) {
                synchronized (this) {
                    database = sInstance;
                    if (database == null) {
                        database = buildDatabase(context);
                        sInstance = database;
                    }
                }
            }
            return database;
        }

        public NetworkDatabase getInMemoryInstance(Context context) {
            NetworkDatabase database = sInMemoryInstance;
            if (database == null) {
                synchronized (this) {
                    database = sInMemoryInstance;
                    if (database == null) {
                        database = buildInMemoryDatabase(context);
                        sInMemoryInstance = database;
                    }
                }
            }
            return database;
        }
    }
}
