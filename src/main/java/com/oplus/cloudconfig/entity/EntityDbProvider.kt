/*
 * Reads CloudEntity rows from a database file whose name is the last segment of the configured
 * path. Each query opens the database lazily and closes it again once no query is still running.
 * activeQueries and the lock on this instance link those two steps. report is called with a config
 * state and path: it can switch the file name, dispatch an update callback, and store the new
 * state and path in configTrace, which queries check before opening.
 */
package com.oplus.cloudconfig.entity

import android.content.Context
import com.oplus.database.DatabaseConfig
import com.oplus.database.EntityDatabase
import com.oplus.cloud.database.query.DatabaseQuery
import com.oplus.c.a.client.ErrorReporter
import com.oplus.c.a.config.CloudEntity
import com.oplus.c.a.config.ConfigState
import com.oplus.c.a.config.ConfigStateUtil
import com.oplus.c.a.config.QueryParams
import com.oplus.cloudconfig.observable.Dispatcher
import com.oplus.process.CloudLog
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

class EntityDbProvider(private val appContext: Context, private val configTrace: ConfigState) :
    ErrorReporter<CloudEntity> {

    private val tag = "EntityDBProvider"

    @Volatile
    private var database: EntityDatabase? = null

    /**
     * Holds only the file name, so "/dir/conf.db" becomes "conf.db"; openIfEnabled and report may
     * replace it later.
     */
    private var dbName = getFileName(configTrace.getConfigPath())

    /**
     * Counts queries that have opened the database but not yet finished; the database is closed
     * only when this count drops to zero.
     */
    private val activeQueries = AtomicInteger(0)

    /**
     * Equal params take precedence, so like params are ignored whenever any equal param is
     * present.
     */
    private fun buildQuerySelection(queryParams: QueryParams): DatabaseQuery {
        return when {
            !queryParams.getEqualParams().isNullOrEmpty() -> buildSelection("=", queryParams.getEqualParams()!!)
            !queryParams.getLikeParams().isNullOrEmpty() -> buildSelection("LIKE", queryParams.getLikeParams()!!)
            else -> DatabaseQuery()
        }
    }

    private fun buildSelection(comparison: String, map: Map<String, String>): DatabaseQuery {
        // With keys a and b and "=", joining gives "a = ? and b" and the postfix completes it to
        // "a = ? and b = ?"; args follow the same map order, so each placeholder matches its
        // value.
        val selections = map.keys.joinToString(prefix = "", postfix = " $comparison ?", separator = " $comparison ? and ")
        val args = if (comparison == "LIKE") {
            // Wraps each value for a substring match, so "x" becomes "%x%".
            map.values.map { "%$it%" }.toTypedArray()
        } else {
            map.values.toTypedArray()
        }
        return DatabaseQuery(selection = selections, selectionArgs = args)
    }

    private fun getFileName(path: String): String {
        return if (path.isEmpty()) "" else File(path).name
    }

    private fun openIfEnabled() {
        // Does nothing if a database is already open or the config is not loaded.
        if (database != null || !ConfigStateUtil.isLoaded(configTrace.getState())) return

        dbName = getFileName(configTrace.getConfigPath())
        if (dbName.isNotEmpty()) {
            // Only open a database file that already exists
            val file = appContext.getDatabasePath(dbName)
            // A missing file leaves database null, so the query yields null and queryEntities
            // returns an empty list.
            if (file != null && !file.exists()) return

            createDatabase()
        }

    }

    private fun createDatabase() {
        if (database == null) {
            synchronized(this) {
                if (database == null) {
                    database = EntityDatabase(
                        appContext,
                        DatabaseConfig(dbName, 1, arrayOf(CloudEntity::class.java))
                    )
                }
            }
        }
    }

    private fun closeDatabase() {
        database?.close()
        database = null
    }

    fun queryEntities(queryParams: QueryParams): List<CloudEntity> {
        // This return sits outside the try, so it skips the finally and leaves the counter
        // untouched.
        if (!ConfigStateUtil.isLoaded(configTrace.getState())) return emptyList()

        return try {
            // Counting and opening under the same lock as the close step means another thread's
            // finally cannot close the database while this query is still counted.
            synchronized(this) {
                activeQueries.incrementAndGet()
                openIfEnabled()
            }
            val results = database?.query(
                buildQuerySelection(queryParams),
                CloudEntity::class.java
            )

            // Copies columns data1 through data20 of each row into a new CloudEntity.
            if (!results.isNullOrEmpty()) {
                results.map {
                    CloudEntity(
                        0,
                        it.getAsString("data1"),
                        it.getAsString("data2"),
                        it.getAsString("data3"),
                        it.getAsString("data4"),
                        it.getAsString("data5"),
                        it.getAsString("data6"),
                        it.getAsString("data7"),
                        it.getAsString("data8"),
                        it.getAsString("data9"),
                        it.getAsString("data10"),
                        it.getAsString("data11"),
                        it.getAsString("data12"),
                        it.getAsString("data13"),
                        it.getAsString("data14"),
                        it.getAsString("data15"),
                        it.getAsString("data16"),
                        it.getAsString("data17"),
                        it.getAsString("data18"),
                        it.getAsString("data19"),
                        it.getAsString("data20")
                    )
                }
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            // Any failure is logged and gives an empty list; the finally still decrements the
            // counter.
            CloudLog.instance.logError(tag, "queryEntities error ,message : ${e.message}", e)
            emptyList()
        } finally {
            // Close the database once no query is running any more
            // The last query to finish closes the database; the next query reopens it through
            // openIfEnabled.
            synchronized(this) {
                if (activeQueries.decrementAndGet() <= 0) {
                    closeDatabase()
                }
            }
        }
    }

    /**
     * Switches dbName only if the reported file is different and exists; an already open database
     * stays on the old file until the last query closes it.
     */
    override fun report(configId: String, state: Int, path: String) {
        val name = getFileName(path)
        val file =
            if (name.isNotEmpty() && name != dbName) appContext.getDatabasePath(name) else null
        if (file != null && file.exists()) {
            dbName = name
        } else {
            if (state == -1) {
                // The callback runs on the IO executor rather than on the thread that called
                // report.
                Dispatcher.getIoExecutor().execute {
                    configTrace.getCallback().onConfigUpdated(configId, 1, File(path))
                }
            }
        }
        // Writes state and path only when either one has changed.
        if (configTrace.getState() != state || configTrace.getConfigPath() != path) {
            configTrace.setState(state)
            configTrace.setConfigPath(path)
        }
    }
}
