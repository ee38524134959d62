package com.oplus.cloudconfig.entity

import com.oplus.c.a.client.ErrorReporter
import com.oplus.c.a.config.ConfigState
import com.oplus.c.a.config.ConfigStateUtil
import com.oplus.c.a.config.QueryParams
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A config of type 3: a folder of plugin files. A query gives the files in it (without the
 * TapManifest); observers hear of each new folder.
 */
class FallbackStrategy(private val configTrace: ConfigState) : ErrorReporter<File> {
    private val fileObservers = CopyOnWriteArrayList<(String, File) -> Unit>()

    fun queryEntities(queryParams: QueryParams): List<File> {
        val dir = File(configTrace.configPath)
        if (!ConfigStateUtil.isLoaded(configTrace.state) || !dir.isDirectory) return emptyList()
        return dir.listFiles()?.filter { it.name != "TapManifest" }?.sortedBy { it.name } ?: emptyList()
    }

    fun observeFileChanged(action: (String, File) -> Unit) {
        fileObservers.add(action)
    }

    override fun report(configId: String, state: Int, path: String) {
        if (configTrace.configPath != path) configTrace.configPath = path
        val dir = File(path)
        if (ConfigStateUtil.isLoaded(state) && dir.isDirectory) {
            fileObservers.forEach { it(configId, dir) }
        }
    }
}
