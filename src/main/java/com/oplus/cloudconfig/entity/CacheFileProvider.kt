/*
 * Exposes a type-2 config's single file through the shared ConfigState. Queries read its path and
 * state, while report stores a new path and tells the observers.
 */
package com.oplus.cloudconfig.entity

import com.oplus.c.a.client.ErrorReporter
import com.oplus.c.a.config.ConfigState
import com.oplus.c.a.config.ConfigStateUtil
import com.oplus.c.a.config.QueryParams
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A config of type 2: one file. A query gives that file while it is there; observers hear of each
 * new file.
 */
class CacheFileProvider(private val configTrace: ConfigState) : ErrorReporter<File> {
    private val fileObservers = CopyOnWriteArrayList<(String, File) -> Unit>()

    /**
     * Gives at most one file, and nothing while the state is not loaded or the path is not a
     * regular file.
     */
    fun queryEntities(queryParams: QueryParams): List<File> {
        val file = File(configTrace.configPath)
        return if (ConfigStateUtil.isLoaded(configTrace.state) && file.isFile) listOf(file) else emptyList()
    }

    fun observeFileChanged(action: (String, File) -> Unit) {
        fileObservers.add(action)
    }

    /**
     * The path is stored whatever the state, but observers run only for a loaded state and an
     * existing file.
     */
    override fun report(configId: String, state: Int, path: String) {
        if (configTrace.configPath != path) configTrace.configPath = path
        val file = File(path)
        if (ConfigStateUtil.isLoaded(state) && file.isFile) {
            fileObservers.forEach { it(configId, file) }
        }
    }
}
