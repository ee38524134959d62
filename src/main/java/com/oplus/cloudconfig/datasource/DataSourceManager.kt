/*
 * Manages local storage of cloud config data for one product, process, environment and set of
 * conditions. It builds directory, database and SharedPreferences names from those inputs, hands
 * out paths through filePath, and records stored versions and readiness flags in a single
 * SharedPreferences file. listDataSources scans the files directory and the app databases for
 * cached configs, keeps the newest version per config id and deletes older copies. clearStaleData
 * removes directories, databases, files and preference files left by other conditions or other
 * versions. All directories are lazy, so nothing is created on disk until a path or a listing is
 * first requested.
 */
package com.oplus.cloudconfig.datasource

import android.content.Context
import android.os.Build
import com.oplus.log.Logger
import com.oplus.cloudconfig.Environment
import com.oplus.c.a.config.ConfigData
import com.oplus.c.a.config.ConfigItem
import com.oplus.c.a.client.PathProvider
import com.oplus.process.Digest
import com.oplus.process.ProcessNameResolver
import java.io.File
import java.io.FileFilter
import java.io.FilenameFilter
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Key of the int read by getStoredConditionsDimen, which defaults to 0 when the key is absent.
 */
private const val SP_KEY_DIMENSION = "ConditionsDimen"

/**
 * Key of the stored product version; it lives in the same preferences file as the per-config
 * version ints.
 */
private const val SP_KEY_PRODUCT_VERSION = "ProductVersion"

/**
 * Common start of every config file name and database name this class writes or scans.
 */
private const val CONFIG_NAME_PREFIX = "Nearx_"

class DataSourceManager(
    private val context: Context,
    env: Environment,
    productId: String,
    configRootDir: String,
    conditions: String,
    private val tracer: Logger?,
    private val debug: Boolean
) : PathProvider {

    companion object {
        /**
         * Matches names such as "Nearx_abc-1@3": the prefix, an id of letters, digits, "_" or "-",
         * then "@" and a numeric version.
         */
        private val CONFIG_NAME_PATTERN = "^${CONFIG_NAME_PREFIX}[A-Za-z0-9_-]+@\\d+\$".toRegex()
    }

    private val sharedPrefsName: String

    /**
     * Opened lazily, so the name set in init is already assigned when it is first used.
     */
    private val sharedPrefs by lazy {
        context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE)
    }

    /**
     * Only used by clearStaleData to find preference files from other conditions; it stays null
     * when the directory cannot be found.
     */
    private val sharedPrefsDir by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File(context.dataDir, "shared_prefs")
        } else {
            var result: File? = null
            try {
                result =
                    context.filesDir.parentFile?.listFiles {
                        // first() throws on an empty result, and the catch turns that into a null
                        // directory.
                        return@listFiles (it.isDirectory && it.name == "shared_prefs")
                    }?.first()
            } catch (err: Exception) {
                // IGNORED.
            }
            result
        }
    }

    /**
     * Resolves to configRootDir/dataKey when a root is given and the directory exists or can be
     * created; otherwise it falls back to the app-private directory from Context.getDir.
     */
    private val configDir by lazy {
        val tempDir = if(configRootDir.isNotEmpty()) {
            File(configRootDir + File.separator +  dataKey)
        } else {
            null
        }
        if (tempDir == null || !tempDir.exists() && !tempDir.mkdirs()) {
            if (null != tempDir) logMessage("create Dir[${tempDir}] failed.., use Default Dir")
            context.getDir(dataKey, Context.MODE_PRIVATE)
        } else {
            tempDir
        }
    }

    /**
     * One subdirectory per conditions hash, so data for different conditions never shares a
     * folder.
     */
    private val productDir by lazy {
        File(configDir.path + File.separator + conditionsKey)
            .apply { if (!exists()) mkdir() }
    }

    private val filesDir by lazy {
        File(productDir.path + File.separator + "files").apply {
            if (!exists()) {
                mkdir()
            }
        }
    }

    private val tempDir: File by lazy {
        File(productDir.path + File.separator + "temp").apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    /**
     * Example: productId "p1" in process "com.x" in a test environment gives "p1_com.x_test"; if
     * the process name is null, "app" is used instead.
     */
    private val dataKey = "$productId" + "_${ProcessNameResolver.getProcessName(context) ?: "app"}${if (env.isTest()) "_test" else ""}"

    private val conditionsKey = "Nearx${Digest.hash(conditions)}"

    /**
     * Every database name for this product, process and conditions starts with this prefix, so a
     * database list can be filtered by it.
     */
    private val filePrefix = "$CONFIG_NAME_PREFIX${dataKey}_${conditionsKey}_"

    /**
     * Starts at -2; this class only stores the value for callers through getState and setState.
     */
    private var state = -2

    /**
     * Runs after dataKey and conditionsKey are initialised, because property initialisers and init
     * blocks execute in declaration order.
     */
    init {
        sharedPrefsName = ("CloudConfig@${CONFIG_NAME_PREFIX}${Digest.hash(dataKey).run {
            "${this}_${conditionsKey}"
        }}")
    }

    fun isDebug(): Boolean = debug

    fun getState(): Int = state

    fun setState(newState: Int) {
        this.state = newState
    }

    /**
     * Call order matters: other-condition directories go first, then stale files, databases and
     * finally the preference files of other conditions under the same dataKey hash. configData is
     * a ConfigItem or a list of them.
     */
    fun clearStaleData(configData: Any) {
        configDir.listFiles()
            .map { file -> file to file.name }
            .filter { it.second.startsWith("Nearx") && it.second != conditionsKey }
            .forEach {
                logMessage("delete other conditions file source: ${it.first}")
                deleteRecursive(it.first)
            }
        // Files sit under productDir, whose path holds conditionsKey, so deleteStaleEntry removes
        // them only on a version mismatch.
        filesDir.listFiles()?.forEach { file -> deleteForItem(configData, file) }
        context.databaseList()
            .filter { it.matches("$CONFIG_NAME_PREFIX${dataKey}_\\S+@\\d+$".toRegex()) }
            .filter {
                it.matches("^$filePrefix\\S+@\\d+$".toRegex()) ||
                    !it.matches("^$filePrefix\\S+@\\d+$".toRegex())
            }
            .forEach { item -> deleteForItem(configData, item) }
        // The current preferences file is excluded by name; each other file is emptied through the
        // editor before its XML file is deleted.
        sharedPrefsDir?.listFiles { _, s ->
            s.startsWith("CloudConfig@${CONFIG_NAME_PREFIX}${Digest.hash(dataKey)}_")
                && s != "$sharedPrefsName.xml" }?.forEach {
            logMessage("delete other conditions sharedPreference: $it")
            clearSharedPrefs(it.nameWithoutExtension)
            it.delete()
        }
    }

    /**
     * Depth-first, because a directory can only be deleted once it is empty.
     */
    private fun deleteRecursive(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory) {
            fileOrDirectory.listFiles()?.forEach { deleteRecursive(it) }
        }
        fileOrDirectory.delete()
    }

    /**
     * configData is either a single ConfigItem or a list of them; any other type throws
     * ClassCastException.
     */
    private fun deleteForItem(o: Any, item: Any) {
        if (o is List<*>) {
            deleteForItems(o, item)
        } else {
            deleteStaleEntry(o as ConfigItem, item)
        }
    }

    private fun clearSharedPrefs(name: String) {
        val editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
        editor.clear()
        editor.commit()
    }

    private fun deleteForItems(items: List<*>, dbDirName: Any) {
        items.forEach { deleteStaleEntry(it as ConfigItem, dbDirName) }
    }

    /**
     * Takes a database name (String) or a file (File). An entry is deleted when its path lacks the
     * current conditionsKey, or when its id equals the item's configCode and its version differs.
     * Example: item "abc" at version 3 deletes "Nearx_abc@2" and keeps "Nearx_abc@3".
     */
    private fun deleteStaleEntry(item: ConfigItem, dbDirName: Any) {
        val dbPath = if (dbDirName is File) dbDirName.absolutePath else dbDirName as String

        val (configId, configVersion) = if (dbDirName is String) {
            parseConfigFile(1, context.getDatabasePath(dbDirName))
        } else {
            parseConfigFile(2, dbDirName as File)
        }
        if (!dbPath.contains(conditionsKey)) {
            logMessage("delete other conditions data source: $dbDirName")
            // Databases return early; files fall through to the recursive delete at the end.
            if (dbDirName  is String) {
                context.deleteDatabase(dbDirName)
                return
            }
        } else if (item.configCode == configId && item.version != configVersion) {
            logMessage("delete other conditions data source: $dbDirName")
            if (dbDirName  is String) {
                context.deleteDatabase(dbDirName)
                return
            }
        } else {
            return
        }
        deleteRecursive(dbDirName as File)
    }

    /** Keeps the version of a config whose data was stored, for the next check. */
    fun saveConfigItem(item: ConfigItem) {
        val configId = item.configCode ?: return
        val version = item.version ?: return
        saveDataSourceVersion(configId, version)
        markReady(configId, version)
    }

    /**
     * Each version gets its own flag, so readiness of version 2 says nothing about version 3.
     */
    fun markReady(configId: String, configVersion: Int) {
        sharedPrefs.edit().putBoolean("${configId}_${configVersion}", true).apply()
    }

    fun isDataSourceReady(configId: String, configVersion: Int): Boolean =
        sharedPrefs.getBoolean("${configId}_${configVersion}", false)

    fun saveDataSourceVersion(configId: String, version: Int) {
        sharedPrefs.edit().putInt(configId, version).apply()
    }

    fun getDataSourceVersion(configId: String, defaultVersion: Int = 0): Int =
        sharedPrefs.getInt(configId, defaultVersion)

    fun setStoredProductVersion(productVersion: Int) {
        sharedPrefs.edit().putInt(SP_KEY_PRODUCT_VERSION, productVersion).apply()
        logMessage(
            "update product version. {$SP_KEY_PRODUCT_VERSION -> $productVersion}",
            "DataSource"
        )
    }

    /**
     * State 2 marks a plain file, 3 a directory and 1 a database. collectDataSource inserts a
     * newer version at index 0, so the first-seen filter keeps it. Example: abc@2 then abc@5 gives
     * [abc@5, abc@2], and only abc@5 is returned.
     */
    fun listDataSources(): List<ConfigData> {
        val dataSources = CopyOnWriteArrayList<ConfigData>()
        filesDir.listFiles(ConfigNameFilter)?.forEach { entry ->
            logMessage(">> local cached fileConfig is $entry")
            collectDataSource(if (entry.isFile) 2 else 3, dataSources, entry)
        }
        context.databaseList()
            .filter { it.matches("^$filePrefix\\S+@\\d+$".toRegex()) }
            .forEach {
                logMessage(">> find local config database is [$it]")
                // Only the name matters here, because parsing and deletion work on the database
                // name.
                collectDataSource(1, dataSources, File(it))
            }

        val seen = mutableSetOf<String>()
        return dataSources.filter {
            seen.add(it.configId)
        }
    }

    /**
     * When the entry is newer, the older copy's path is rebuilt with the current entry's state and
     * deleted; otherwise the entry itself is deleted.
     */
    private fun collectDataSource(
        state: Int,
        dataSources: MutableList<ConfigData>,
        entry: File
    ) {
        val (configId, configVersion) = parseConfigFile(state, entry)
        val oldDataSource = dataSources.firstOrNull { it.configId == configId }
        if (oldDataSource == null) {
            dataSources.add(ConfigData(configId, state, configVersion))
        } else {
            if (oldDataSource.configVersion < configVersion) {
                val expiredFile = File(
                    filePath(
                        configId,
                        oldDataSource.configVersion,
                        state,
                        ""
                    )
                )
                deleteFile(state, expiredFile)
                logMessage("delete old data source($state): $expiredFile")
                dataSources.add(0, ConfigData(configId, state, configVersion))
            } else {
                logMessage("delete old data source($state): $oldDataSource")
                deleteFile(state, entry)
            }
        }
    }

    /**
     * For files and directories, every sibling of configFile named with this configId and any
     * version is removed, configFile included. Afterwards the stored version key is dropped.
     */
    fun deleteOldData(configId: String, state: Int, configFile: File) {
        if (state != 1) {
            configFile.parentFile?.listFiles(ConfigIdFilter(configId))?.forEach {
                deleteRecursive(it)
                logMessage("delete old data source($state): $it")
            }
        } else {
            context.databaseList()
                .filter { it.matches("^$filePrefix$configId@\\d+$".toRegex()) }
                .forEach {
                    context.deleteDatabase(it)
                    logMessage("delete old data source($state): $it")
                }
        }
        sharedPrefs.edit().remove(configId).apply()
    }

    // state 1: database, 2: single file, 3: directory, anything else: temporary file
    override fun filePath(
        configId: String,
        configVersion: Int,
        state: Int,
        endfix: String
    ): String {
        val action = "${configId}@$configVersion"
        return when (state) {
            1 -> context.getDatabasePath(filePrefix + action).absolutePath
            2 -> "$filesDir${File.separator}$CONFIG_NAME_PREFIX${action}"
            3 -> "$filesDir${File.separator}${
                File.separator
            }$CONFIG_NAME_PREFIX${action}"
            else -> "${ensureTempDir()}${
                File.separator
            }$CONFIG_NAME_PREFIX${action}_${UUID.randomUUID()}_$endfix"
        }
    }

    private fun ensureTempDir(): File =
        File(productDir.path + File.separator + "temp").apply {
            if (!exists()) {
                mkdirs()
            }
        }

    /**
     * Databases are removed by name through the Context so that their journal files go too; other
     * entries are deleted recursively, so a directory goes together with its contents.
     */
    private fun deleteFile(state: Int, configFile: File) {
        if (state == 1) {
            context.deleteDatabase(configFile.name)
        } else {
            deleteRecursive(configFile)
        }
    }

    fun getStoredProductVersion(): Int = sharedPrefs.getInt(SP_KEY_PRODUCT_VERSION, 0)

    fun getStoredConditionsDimen(): Int = sharedPrefs.getInt(SP_KEY_DIMENSION, 0)

    // Names have the form <prefix><configId>@<version>.
    private fun parseConfigFile(state: Int, configFile: File): Pair<String, Int> {
        val item = when (state) {
            2, 3 -> configFile.name.substring(
                CONFIG_NAME_PREFIX.length
            )
            else -> configFile.name.substring(filePrefix.length)
        }.split("@")
        return item.first() to (item.last().toIntOrNull() ?: 0)
    }

    /**
     * Nothing is logged when tracer is null.
     */
    private fun logMessage(msg: String, tag: String = "DirData") {
        tracer?.d(tag, msg)
    }

    /**
     * The id is placed into the regex as given and must match exactly, followed by any numeric
     * version.
     */
    private class ConfigIdFilter(private val configId: String) : FilenameFilter {
        override fun accept(dir: File?, name: String): Boolean =
            name.matches("^$CONFIG_NAME_PREFIX${configId}@\\d+$".toRegex())
    }


    /**
     * Used by listDataSources to skip files whose names do not follow CONFIG_NAME_PATTERN.
     */
    private object ConfigNameFilter: FileFilter {
        override fun accept(pathname: File): Boolean {
            return pathname.name.matches(CONFIG_NAME_PATTERN)
        }
    }
}
