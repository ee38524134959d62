/*
 * Room database that exposes the space and scene DAOs. getInstance builds one shared instance on
 * first use and returns it on every later call.
 */
package com.coloros.spacevoice.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import dao.SceneDao
import dao.SpaceDao
import util.SingletonHolder

abstract class SpaceDatabase : RoomDatabase() {

    abstract fun getSpaceDao(): SpaceDao

    abstract fun getSceneDao(): SceneDao

    companion object {
        /**
         * Holds the built instance and also serves as the lock object for the double-checked
         * build.
         */
        private val instanceHolder = SingletonHolder<SpaceDatabase>()

        fun getInstance(context: Context): SpaceDatabase {
            // Double-checked locking so the database is built only once
            var instance = instanceHolder.get()
            if (instance == null) {
                synchronized(instanceHolder) {
                    instance = instanceHolder.get()
                    if (instance == null) {
                        // Uses the application context, so the long-lived database does not keep a
                        // caller's Activity alive.
                        val appContext = context.applicationContext
                        instance = buildDatabase(appContext)
                        instanceHolder.set(instance!!)
                    }
                }
            }
            return instance!!
        }

        private fun buildDatabase(context: Context): SpaceDatabase {
            // Room stores the database in a file named space_database.
            return Room.databaseBuilder(
                context,
                SpaceDatabase::class.java,
                "space_database"
            ).fallbackToDestructiveMigration().build()
        }
    }
}
