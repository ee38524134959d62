/*
 * Inflates a downloaded gzip temp file into a plain config file and returns that file's absolute
 * path. createPath, also reached through fetch, runs compressConfig and then checkConfigFile. The
 * compressing flag is set during inflation and cleared by the check, and a pending inflate lets
 * later calls reuse an existing target. The path is returned whether or not inflation succeeded; a
 * failed copy deletes the partial target.
 */
package com.oplus.config.loader;

import okio.BufferedSink;
import com.oplus.c.a.client.BodyFetcher;
import com.oplus.c.a.client.PathProvider;
import com.oplus.c.a.config.ConfigData;
import com.oplus.c.a.config.IoExtensionsKt;
import com.oplus.cloudconfig.datasource.DataSourceManager;
import com.oplus.cloudconfig.core.logging.ConfigLogger;

import okio.GzipSource;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The fetched value is only the absolute path of the target file.
 */
public final class FileConfigLoader implements BodyFetcher<String> {

    /**
     * 数据源下载结果
     */
    private final SourceDownResult configSpec;

    /**
     * 配置项的版本信息
     */
    private final Lazy configLazy;

    /**
     * 存储目录的数据源操作路径
     */
    private final DataSourceManager dirConfig;

    /**
     * log日志
     */
    private final ConfigLogger logger;

    /**
     * 是否正在压缩
     */
    private AtomicBoolean compressing;

    private final Lazy loaderLazy;

    /**
     * Synchronized, so concurrent calls on one instance run one at a time. The target File is
     * built before the validity check, so it is returned even for invalid data; this method never
     * returns null. Example: after a first call sets the flag, a second call made before
     * checkConfigFile runs finds the target present, deletes its own temp file and returns the
     * target.
     */
    private final synchronized File compressConfig(SourceDownResult data) {
        File cloudConfigFile = new File(buildConfigPath());
        if (data.isDataValid()) {
            if (logger != null) {
                ConfigLogger.onStep$default(logger, 2, null, 2, null);
            }
            boolean compareAndSet = compressing.compareAndSet(false, true);
            if (!compareAndSet && cloudConfigFile.exists()) {
                String tempConfigFile = data.getTempConfigFile();
                File tempFile = new File(tempConfigFile != null ? tempConfigFile : "");
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                return cloudConfigFile;
            }

            String tempConfigFile = data.getTempConfigFile();
            // GzipSource inflates the temp file's contents as writeAll copies them into the
            // target.
            try (BufferedSink sink = IoExtensionsKt.sinkToBuffer(IoExtensionsKt.fileToSink(cloudConfigFile));
                 GzipSource source = IoExtensionsKt.sourceToGzip(
                        IoExtensionsKt.fileToSource(new File(tempConfigFile != null ? tempConfigFile : "")))) {
                sink.writeAll(source);
                sink.flush();
                (new File(data.getTempConfigFile())).delete();
            } catch (Exception e) {
                // A partial target is removed, but its path is still returned; checkConfigFile
                // then finds no file and only returns.
                cloudConfigFile.delete();
                if (logger != null) {
                    logger.onError(e);
                }
            }
        }

        return cloudConfigFile;
    }

    /**
     *  查看压缩文件是否正常
     */
    private final void checkConfigFile(File file) {
        if (file.exists()) {
            if (logger != null) {
                ConfigLogger.onStep$default(logger, 3, null, 2, null);
            }
            try {
                // 使下方的 catch (SQLException) 可以编译
                if (false) {
                    throw (SQLException) null;
                }
                file.setWritable(true);
                // The flag is cleared before the readability test, so the next compressConfig call
                // may inflate again even if the file cannot be read.
                compressing.set(false);
                if (file.canRead()) {
                    if (logger != null) {
                        logger.onStep(4, buildConfigPath());
                    }
                }
            } catch (SQLException e) {
                if (logger != null) {
                    logger.onError(e);
                }
            }
        }
    }

    private final ConfigData getConfigInfo() {
        return (ConfigData) configLazy.getValue();
    }

    private final SourceLoader<SourceDownResult, String> getLoader() {
        return (SourceLoader<SourceDownResult, String>) loaderLazy.getValue();
    }

    /**
     * Id falls back to "" and version to -1, while the type passed to filePath is always 2,
     * whatever the ConfigData holds.
     */
    private final String buildConfigPath() {
        String _string;
        DataSourceManager dataSourceManager = dirConfig;
        ConfigData configData = getConfigInfo();
        if (configData != null) {
            _string = configData.getConfigId();
        } else {
            _string = null;
        }
        if (_string == null) {
            _string = "";
        }
        int i = -1;
        ConfigData configData2 = getConfigInfo();
        if (configData2 != null) {
            i = configData2.getConfigVersion();
        }
        int i2 = 2;
        return PathProvider.DefaultImpls.filePath$default(dataSourceManager, _string, i, i2, null, 8, null);
    }

    @Override
    public String fetch() {
        return createPath();
    }

    public final String readPath() throws IOException {
        return getLoader().load();
    }

    /**
     * compressConfig always returns a File, so no null check is needed before checkConfigFile and
     * getAbsolutePath.
     */
    public String createPath() {
        SourceDownResult data = configSpec;
        File compress = compressConfig(data);
        checkConfigFile(compress);
        return compress.getAbsolutePath();
    }

    public FileConfigLoader(DataSourceManager dirConfig, SourceDownResult data, ConfigLogger logger) {
        this.dirConfig = dirConfig;
        this.configSpec = data;
        this.logger = logger;
        this.compressing = new AtomicBoolean(false);
        this.configLazy = LazyKt.lazy(new ConfigInfoSupplier());
        this.loaderLazy = LazyKt.lazy(new LoaderSupplier());
    }

    public static final SourceDownResult getConfigSpec(FileConfigLoader loader) {
        return loader.configSpec;
    }

    /**
     * Lazily supplies the download result's update config, which may be null; buildConfigPath
     * falls back to defaults in that case.
     */
    final class ConfigInfoSupplier extends Lambda implements Function0 {

        public final ConfigData load() {
            return getConfigSpec(FileConfigLoader.this).getUpdateConfig();
        }

        @Override
        public Object invoke() {
            return load();
        }

        ConfigInfoSupplier() {
            super(0);
        }
    }


    /**
     * Creates the anonymous SourceLoader bound to this instance the first time loaderLazy is read.
     */
    final class LoaderSupplier extends Lambda implements Function0 {

        public final SourceLoader<SourceDownResult, String> load() {
            return new SourceLoader<SourceDownResult, String>(FileConfigLoader.this) {};
        }

        @Override
        public Object invoke() {
            return load();
        }

        LoaderSupplier() {
            super(0);
        }
    }
}
