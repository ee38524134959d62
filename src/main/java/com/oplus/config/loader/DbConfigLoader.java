/*
 * Inflates a downloaded gzip temp file into the target path built from the download's config id,
 * version and type, then checks that SQLite can open the result. createResult, also reached
 * through fetch, runs compressConfig and then verifyConfigFile, and returns a pair of that check's
 * outcome and the target path. The compressing flag is shared by the two steps: compressConfig
 * sets it and verifyConfigFile clears it. While the flag is set and the target already exists, a
 * later call reuses the existing file instead of inflating again.
 */
package com.oplus.config.loader;

import okio.BufferedSink;
import android.database.sqlite.SQLiteDatabase;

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
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The fetched value is a pair of whether the database opened and the path of the database file.
 */
public final class DbConfigLoader implements BodyFetcher<Pair<? extends Boolean, ? extends String>> {

    /**
     * 数据源下载结果
     */
    private final SourceDownResult configSpec;

    /**
     * data.config信息
     */
    private final Lazy configLazy;
    private final DataSourceManager dirConfig;
    private final ConfigLogger logger;

    /**
     * Starts false, is set by the first compressConfig call through compareAndSet, and goes back
     * to false only inside verifyConfigFile, after an open attempt on an existing file.
     */
    private AtomicBoolean compressing;

    /**
     * 延迟创建的 SourceLoader<SourceDownResult, Pair>
     */
    private final Lazy loaderLazy;

    /**
     * Returns the target file after inflating the temp file into it, or the existing target when
     * another inflate is pending. Returns null when the data is not valid or the copy throws.
     */
    private final File compressConfig(SourceDownResult data) {
        if (data.isDataValid()) {
            if (logger != null) {
                ConfigLogger.onStep$default(logger, 2, null, 2, null);
            }
            // compareAndSet fails only when the flag is already set. Example: a second call
            // arrives before verifyConfigFile has run for the first call, and the target exists,
            // so that call deletes its temp file and returns the target unchanged. If the target
            // does not exist yet, the call inflates anyway.
            boolean compareAndSet = compressing.compareAndSet(false, true);
            File cloudConfigFile = new File(buildConfigPath());
            if (!compareAndSet && cloudConfigFile.exists()) {
                String tempConfigFile = data.getTempConfigFile();
                File tempFile = new File(tempConfigFile != null ? tempConfigFile : "");
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                return cloudConfigFile;
            }
            // Missing parent directories are created first so that opening the sink on the target
            // can succeed.
            File parent = cloudConfigFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try {
                String tempConfigFile = data.getTempConfigFile();
                // GzipSource decompresses while writeAll pulls from it, so the target holds the
                // inflated bytes and not the gzip stream.
                try (BufferedSink sink = IoExtensionsKt.sinkToBuffer(IoExtensionsKt.fileToSink(cloudConfigFile));
                     GzipSource source = IoExtensionsKt.sourceToGzip(
                        IoExtensionsKt.fileToSource(new File(tempConfigFile != null ? tempConfigFile : "")))) {
                    sink.writeAll(source);
                    sink.flush();
                    sink.close();
                    source.close();
                }
                // The temp file is deleted only after a complete copy; when an exception occurs it
                // stays on disk and null is returned.
                new File(data.getTempConfigFile()).delete();
                return cloudConfigFile;
            } catch (Exception e) {
                if (logger != null) {
                    logger.onError(e);
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Returns true only when the file exists and SQLite opens it; the database is closed again at
     * once. If the file is missing, nothing is opened and the compressing flag is left as it was.
     */
    private final boolean verifyConfigFile(File file) {
        boolean _boolean = false;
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
                // Flag 1 is SQLiteDatabase's read-only open mode, so the check does not write to
                // the file.
                SQLiteDatabase _sqLiteDatabase = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, 1);
                // Clearing the flag here and in the catch lets the next compressConfig call
                // inflate again, whether or not the open worked.
                compressing.set(false);
                if (_sqLiteDatabase.isOpen()) {
                    _sqLiteDatabase.close();
                    _boolean = true;
                    if (logger != null) {
                        logger.onStep(4, buildConfigPath());
                    }
                }
            } catch (SQLException | android.database.SQLException e) {
                compressing.set(false);
                if (logger != null) {
                    logger.onError(e);
                }
            }
        }
        return _boolean;
    }

    private final ConfigData getConfigInfo() {
        return (ConfigData) configLazy.getValue();
    }

    private final SourceLoader<SourceDownResult, Pair<? extends Boolean, ? extends String>> getLoader() {
        return (SourceLoader<SourceDownResult, Pair<? extends Boolean, ? extends String>>) loaderLazy.getValue();
    }

    /**
     * Fills in defaults for missing metadata: id "", version -1 and type 0. Example: id "abc",
     * version 3 and type 1 give filePath(dirConfig, "abc", 3, 1). Each getConfigInfo call reads
     * the same lazily stored value.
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
        ConfigData configData3 = getConfigInfo();
        int i2 = 0;
        if (configData3 != null) {
            i2 = configData3.getConfigType();
        }
        return PathProvider.DefaultImpls.filePath$default(dataSourceManager, _string, i, i2, null, 8, null);
    }

    @Override
    public Pair<Boolean, String> fetch() {
        return createResult();
    }

    /**
     * Returns whatever load returns on the SourceLoader that the lazy supplier builds around this
     * instance.
     */
    public final Pair<Boolean, String> readResult() throws IOException {
        return (Pair) getLoader().load();
    }

    /**
     * The flag stays false when compressConfig returns null. The path is computed in every case,
     * so invalid data yields (false, target path).
     */
    public Pair<Boolean, String> createResult() {
        SourceDownResult data = configSpec;
        File compress = compressConfig(data);
        Boolean verifyConfigFile = false;
        if (compress != null) {
            verifyConfigFile = Boolean.valueOf(verifyConfigFile(compress));
        }
        String configPath = buildConfigPath();
        return new Pair<>(verifyConfigFile, configPath);
    }

    /**
     * Both lazy values only read configSpec on first use, so no metadata is read during
     * construction.
     */
    public DbConfigLoader(DataSourceManager dirConfig, SourceDownResult data, ConfigLogger logger) {
        this.dirConfig = dirConfig;
        this.configSpec = data;
        this.logger = logger;
        this.compressing = new AtomicBoolean(false);
        this.configLazy = LazyKt.lazy(new ConfigInfoSupplier());
        this.loaderLazy = LazyKt.lazy(new LoaderSupplier());
    }

    /**
     * Static accessor that the inner supplier uses to reach configSpec.
     */
    public static final SourceDownResult getConfigSpec(DbConfigLoader loader) {
        return loader.configSpec;
    }

    /**
     * Supplies the update config held by the download result; it may be null, and buildConfigPath
     * handles that case.
     */
    final class ConfigInfoSupplier extends Lambda implements Function0 {

        public final ConfigData load() {
            return getConfigSpec(DbConfigLoader.this).getUpdateConfig();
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
     * Builds an anonymous SourceLoader subclass bound to this loader; it is created once, when
     * loaderLazy is first read.
     */
    final class LoaderSupplier extends Lambda implements Function0 {

        public final SourceLoader<SourceDownResult, Pair<? extends Boolean, ? extends String>> load() {
            return new SourceLoader<SourceDownResult, Pair<? extends Boolean, ? extends String>>(DbConfigLoader.this) {};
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
