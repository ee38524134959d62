/*
 * Turns a downloaded gzip plugin package into a verified plugin folder and returns its parsed
 * TapManifest. loadManifest drives the flow: extractPlugins decompresses the download into a temp
 * file and unpacks it into the versioned plugin folder, and verifyPlugins checks the other files
 * there against the manifest's MD5 list. Then either finishExtract or loadManifest itself clears
 * the shared downloading flag. getManifest goes through a lazily built SourceLoader that is given
 * this object as its fetcher.
 */
package com.oplus.config.loader;

import okio.BufferedSink;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import com.oplus.c.a.client.BodyFetcher;
import com.oplus.c.a.client.PathProvider;
import com.oplus.c.a.config.ConfigData;
import com.oplus.c.a.config.IoExtensionsKt;
import com.oplus.c.a.config.PluginInfo;
import com.oplus.c.a.config.PluginManifest;
import com.oplus.cloudconfig.core.logging.ConfigLogger;
import com.oplus.process.Digest;

import okio.GzipSource;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PluginSource implements BodyFetcher  {

    private final PathProvider dirConfig;
    private final SourceDownResult sourceData;
    private final ConfigLogger reporter;
    /**
     * Claimed by extractPlugins with compareAndSet and released at the end of loadManifest, either
     * by finishExtract or directly when verification yields no plugins.
     */
    private AtomicBoolean downloading = new AtomicBoolean(false);

    public PluginSource(PathProvider dirConfig, SourceDownResult data, ConfigLogger reporter) {
        Intrinsics.checkNotNullParameter(dirConfig, "dirConfig");
        Intrinsics.checkNotNullParameter(data, "data");
        this.dirConfig = dirConfig;
        this.sourceData = data;
        this.reporter = reporter;
    }

    /**
     * Returns what verifyPlugins will check: normally the plugin folder, or the temp file when the
     * flag is already held and the temp file exists. The plugin folder is created first, so it
     * exists even when the data is invalid and nothing is unpacked.
     */
    private File extractPlugins(SourceDownResult data) {
        File temp = new File(getTempDirPath());
        File pluginDir = new File(getPluginDirPath());
        if (!pluginDir.exists()) {
            pluginDir.mkdirs();
        }
        if (data.isDataValid()) {
            if (reporter != null) {
                ConfigLogger.onStep$default(reporter, 2, null, 2, null);
            }
            // Extraction runs when this call wins the flag, or when the flag is held but no temp
            // file exists; flag held with the temp file present goes to the else branch.
            if (downloading.compareAndSet(false, true) || !temp.exists()) {
                // Decompresses the downloaded file into the temp file; a null tempConfigFile is
                // replaced by an empty path.
                try (BufferedSink bufferSink = IoExtensionsKt.sinkToBuffer(IoExtensionsKt.fileToSink(temp));
                     GzipSource gzipSource = IoExtensionsKt.sourceToGzip(IoExtensionsKt.fileToSource(
                            new File(data.getTempConfigFile() == null ? "" : data.getTempConfigFile())))) {
                    bufferSink.writeAll(gzipSource);
                    bufferSink.flush();
                    // Closing both streams before the deletes and unzip ensures the temp file is
                    // fully written first; try-with-resources closes them again on exit.
                    bufferSink.close();
                    gzipSource.close();
                    new File(data.getTempConfigFile() != null ? data.getTempConfigFile() : "").delete();
                    // The temp file is removed only on unzip success; a kept one changes the check
                    // above on the next call.
                    if (Digest.unzip(temp, pluginDir, reporter)) {
                        temp.delete();
                    }
                } catch (Exception e) {
                    if (reporter != null) {
                        reporter.onError(e);
                    }
                }
            } else {
                // The temp file returned here is not a directory, so verifyPlugins answers with
                // the fallback manifest.
                new File(data.getTempConfigFile() != null ? data.getTempConfigFile() : "").delete();
                return temp;
            }
        }
        return pluginDir;
    }

    /**
     * Runs nothing, not even the flag reset, when the folder is missing.
     */
    private void finishExtract(File dirFile) {
        if (dirFile.exists()) {
            if (reporter != null) {
                ConfigLogger.onStep$default(reporter, 3, null, 2, null);
            }
            try {
                // lets the SQLException handler below compile
                if (false) {
                    throw (SQLException) null;
                }
                dirFile.setWritable(true);
                downloading.set(false);
                if (dirFile.canRead() && reporter != null) {
                    reporter.onStep(4, dirFile.getAbsolutePath());
                }
            } catch (SQLException e2) {
                if (reporter != null) {
                    reporter.onError(e2);
                }
            }
        }
    }

    /**
     * Every failure (not a folder, no plugins listed, an entry without MD5, an unmatched file)
     * returns a manifest built from all-null arguments instead of throwing; only reading the
     * manifest can throw IOException.
     */
    private PluginManifest verifyPlugins(File dirFile) throws IOException {
        PluginManifest manifestFileObj = null;
        List<String> md5List = new CopyOnWriteArrayList<>();
        if (dirFile.exists() && dirFile.isDirectory()) {
            File[] files = dirFile.listFiles(TapManifestFilter.INSTANCE);
            File manifest = files != null ? (File) ArraysKt.firstOrNull(files) : null;
            if (manifest != null && manifest.canRead()) {
                byte[] fileBytes = FilesKt.readBytes(manifest);
                if (!(fileBytes.length == 0)) {
                    manifestFileObj = PluginManifest.PluginManifestParser.parse(fileBytes);
                }
            }
            if (manifestFileObj == null) {
                manifestFileObj = new PluginManifest(null, null, null, null, null, null, null, 127, null);
            }
            if (manifestFileObj.getPlugins() != null && !manifestFileObj.getPlugins().isEmpty()) {
                for (PluginInfo plugin :manifestFileObj.getPlugins()) {
                    if (plugin.getMd5() == null || plugin.getMd5().isEmpty()) {
                        if (reporter != null) {
                            reporter.onError(new RuntimeException("TapManifest中" +
                                    plugin.getPluginName() +"插件文件MD5值为空...请检查TapManifest文件!"));
                        }
                        return new PluginManifest(null, null, null, null, null, null, null, 127, null);
                    }
                    // MD5s form one flat list, so a file only needs to match some entry; two
                    // identical files both match one entry.
                    md5List.add(plugin.getMd5() == null ? "" :plugin.getMd5());
                }
                int position = 0;
                File[] plugins = dirFile.listFiles();
                if (plugins != null) {
                    // every file in the folder except the manifest itself
                    List<File> pluginFiles = new ArrayList<>();
                    for (File file : plugins) {
                        if (!Intrinsics.areEqual((Object) file.getName(), (Object) "TapManifest")) {
                            pluginFiles.add(file);
                        }
                    }
                    for (File file : pluginFiles) {
                        int position1 = position + 1;
                        if (position < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        File pluginFile = file;
                        Intrinsics.checkNotNullExpressionValue(pluginFile, "pluginFile");
                        // The first file whose MD5 is not in the list reports step -6 and an error
                        // showing both values.
                        String fileMd5 = Digest.md5(pluginFile);
                        if (!md5List.contains(fileMd5)) {
                            if (reporter != null) {
                                ConfigLogger.onStep$default(reporter, -6, null, 2, null);
                            }
                            if (reporter != null) {
                                reporter.onError(new RuntimeException(pluginFile.getName() + "文件MD5值校验失败，" +pluginFile.getName()
                                        + " MD5：" + fileMd5
                                        + " PluginInfo MD5：" + md5List + " ...请检查插件文件！"));
                            }
                            return new PluginManifest(null, null, null, null, null, null, null, 127, null);
                        }
                        position = position1;
                    }
                }
            } else {
                return new PluginManifest(null, null, null, null, null, null, null, 127, null);
            }
            return manifestFileObj;
        }
        return new PluginManifest(null, null, null, null, null, null, null, 127, null);
    }

    private final ConfigData getUpdateConfig() {
        return (ConfigData) this.configLazy.getValue();
    }

    private final SourceLoader<SourceDownResult, PluginManifest> getManifestHolder() {
        return (SourceLoader) this.manifestLazy.getValue();
    }

    /**
     * Name is configId plus "_plugin_temp": id "abc", version 5 gives "abc_plugin_temp" with 5.
     * With no config it becomes "null_plugin_temp" and -1, since StringBuilder appends a null
     * String as "null".
     */
    private final String getTempDirPath() {
        PathProvider pathProvider = this.dirConfig;
        StringBuilder sb = new StringBuilder();
        ConfigData updateConfig = getUpdateConfig();
        sb.append(updateConfig != null ? updateConfig.getConfigId() : null);
        sb.append("_plugin_temp");
        String sb2 = sb.toString();
        ConfigData updateConfig2 = getUpdateConfig();
        return PathProvider.DefaultImpls.filePath$default(pathProvider, sb2,
                updateConfig2 != null ? updateConfig2.getConfigVersion() : -1, 2, null, 8, null);
    }

    /**
     * Uses the bare config id, or "" when absent, and 3 where the temp path passes 2.
     */
    private final String getPluginDirPath() {
        PathProvider pathProvider = this.dirConfig;
        ConfigData updateConfig = getUpdateConfig();
        String configId = updateConfig != null ? updateConfig.getConfigId() : null;
        if (configId == null) {
            configId = "";
        }
        ConfigData updateConfig2 = getUpdateConfig();
        return PathProvider.DefaultImpls.filePath$default(pathProvider, configId,
                updateConfig2 != null ? updateConfig2.getConfigVersion() : -1, 3, null, 8, null);
    }

    @Override
    public Object fetch() throws IOException {
        return loadManifest();
    }

    public PluginManifest getManifest() throws IOException {
        return (PluginManifest) getManifestHolder().load();
    }

    /**
     * When no plugins are returned the flag is released here, so a later call can extract again.
     */
    public PluginManifest loadManifest() throws IOException {
        File pluginDir = extractPlugins(sourceData);
        PluginManifest manifest = verifyPlugins(pluginDir);
        if (!manifest.getPlugins().isEmpty()) {
            finishExtract(pluginDir);
        } else {
            downloading.set(false);
        }
        return manifest;
    }

    /**
     * Field initializers run before the constructor body, but sourceData is read only on the first
     * getValue, after it has been assigned.
     */
    private final Lazy configLazy = LazyKt.lazy((Function0) new Function0() {

        public final ConfigData getConfig() {
            return PluginSource.this.sourceData.getUpdateConfig();
        }

        @Override
        public Object invoke() {
            return getConfig();
        }
    });
    private final Lazy manifestLazy = LazyKt.lazy((Function0) new Function0() {

        public final SourceLoader<SourceDownResult, PluginManifest> getHolder() {
            return new SourceLoader<SourceDownResult, PluginManifest>(PluginSource.this) {
            };
        }

        @Override
        public Object invoke() {
            return getHolder();
        }
    });
}
