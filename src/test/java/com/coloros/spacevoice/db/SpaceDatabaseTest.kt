/*
 * Robolectric test of the Room database singleton. It checks that getInstance returns the same
 * instance twice. It writes a scene row and a matching resource row through raw SQL and shows that
 * a resource naming an unknown scene is refused. Finally it checks that clearAllTables empties the
 * scene table.
 */
package com.coloros.spacevoice.db

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SpaceDatabaseTest {

    @Test
    fun opensItsSchemaAndEnforcesResourceForeignKeys() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val database = SpaceDatabase.getInstance(context)
        assertSame(database, SpaceDatabase.getInstance(context))
        // Raw SQL on the open helper's database bypasses the DAOs, so the table and column names
        // here must match the schema exactly.
        val db = database.openHelper.writableDatabase
        db.execSQL(
            "INSERT INTO relax_space_scenes (_id, version, scenesTitle, scenesDesc, downloadStatus) VALUES (?, ?, ?, ?, ?)",
            arrayOf("s1", "1", "Space", "A quiet planet", 0)
        )
        db.execSQL(
            "INSERT INTO space_scenes_resource (scenesId, type, url, md5) VALUES (?, ?, ?, ?)",
            arrayOf("s1", 3, "https://files.example/model.zip", "0123")
        )
        // use closes the cursor even if the assertion throws.
        db.query("SELECT COUNT(*) FROM space_scenes_resource WHERE scenesId = ?", arrayOf("s1")).use {
            it.moveToFirst()
            assertEquals(1, it.getInt(0))
        }
        // The resource table references the scene table and foreign keys are switched on at open.
        var refused = false
        try {
            db.execSQL(
                "INSERT INTO space_scenes_resource (scenesId, type, url, md5) VALUES (?, ?, ?, ?)",
                arrayOf("missing", 3, "u", "m")
            )
        } catch (e: SQLiteConstraintException) {
            refused = true
        }
        assertEquals(true, refused)
        // Room refuses this on the main thread.
        Thread { database.clearAllTables() }.apply { start() }.join()
        db.query("SELECT COUNT(*) FROM relax_space_scenes").use {
            it.moveToFirst()
            assertEquals(0, it.getInt(0))
        }
    }
}
