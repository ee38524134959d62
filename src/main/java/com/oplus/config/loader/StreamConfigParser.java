/*
 * Reads a signed config package from an InputStream, using the same header layout as a network
 * download. When the package is newer than the local copy, it writes the content to a temp_config
 * file and records the result in a ConfigState built by traceFactory. buildConfig, also reached
 * through fetch, turns that state into a SourceDownResult, or into (false, "", null) when
 * parseStream returns null. parseStream returns null when the id is not a single name component,
 * when dirConfig says to skip, when the local copy is current, when the signature fails, or when
 * any exception occurs.
 */
package com.oplus.config.loader;

import okio.BufferedSink;
import okio.BufferedSource;
import com.oplus.c.a.client.BodyFetcher;
import com.oplus.c.a.client.PathProvider;
import com.oplus.c.a.config.ConfigData;
import com.oplus.c.a.config.ConfigState;
import com.oplus.c.a.config.IoExtensionsKt;
import com.oplus.cloudconfig.datasource.DataSourceManager;
import com.oplus.common.security.signature.SignerUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Charsets;

public final class StreamConfigParser implements BodyFetcher<SourceDownResult> {
    private final DataSourceManager dirConfig;

    /**
     * 配置文件输入流
     */
    private final InputStream inputStream;

    /**
     * 云端配置文件公钥
     */
    private final String publicKey;

    /**
     * 创建ConfigState
     */
    private final Function1<String, ConfigState> traceFactory;

    /**
     * 配置项编号
     */
    private String configId;

    /**
     * 延迟创建的 SourceLoader<InputStream, SourceDownResult>
     */
    private final Lazy parserLazy;

    /**
     * The stream is closed in the finally block on every path, including early returns and
     * exceptions.
     */
    private final ConfigState parseStream(InputStream stream) throws IOException {
        ConfigState configState = null;
        try {
            if (stream != null) {
                // 文件头：配置项编号、版本、类型与签名，其后为配置内容
                BufferedSource source = IoExtensionsKt.sourceToBuffer(IoExtensionsKt.streamToSource(stream));
                source.readShort();
                source.readShort();
                int headerSize = source.readInt();
                short idLength = source.readShort();
                byte[] idBytes = source.readByteArray(idLength);
                int contentVersion = source.readInt();
                byte contentType = source.readByte();
                byte[] signatureBlock = source.readByteArray(headerSize - 2 - idLength - 4 - 1);
                byte[] content = source.readByteArray();
                source.close();
                // configId is updated at this point, before any checks, so it keeps the id of a
                // rejected package too.
                String config = configId = new String(idBytes, Charsets.UTF_8);
                // The id becomes part of a file path, so ids containing separators or equal to "."
                // or ".." are rejected.
                if (!isSingleNameComponent(config)) {
                    return null;
                }
                if (dirConfig.shouldSkip(config, contentVersion)) {
                    return null;
                }
                int localVersion = DataSourceManager.localVersion$default(dirConfig, configId, 0, 2, null);
                String filePath = PathProvider.DefaultImpls.filePath$default(dirConfig, configId, localVersion,
                        contentType, null, 8, null);
                // Example: local version 5 with file present and incoming 5 returns null after
                // refreshing the tracked state with local details; incoming 6 goes on.
                if (localVersion >= contentVersion && new File(filePath).exists()) {
                    ConfigState localState = traceFactory.invoke(configId);
                    localState.setConfigType(contentType);
                    localState.setConfigVersion(localVersion);
                    localState.setConfigPath(filePath);
                    return null;
                }
                // The signature is checked only after the version test, so an up-to-date package
                // is never verified.
                if (!SignerUtil.INSTANCE.verifySignature(content, signatureBlock, publicKey)) {
                    return null;
                }
                String tempPath = PathProvider.DefaultImpls.filePath$default(dirConfig, configId, contentVersion, 0,
                        "temp_config", 4, null);
                BufferedSink sink = IoExtensionsKt.sinkToBuffer(IoExtensionsKt.fileToSink(new File(tempPath)));
                try {
                    sink.write(content);
                    sink.flush();
                } finally {
                    sink.close();
                }
                ConfigState newState = traceFactory.invoke(configId);
                newState.setConfigType(contentType);
                newState.setConfigVersion(contentVersion);
                newState.setConfigPath(tempPath);
                // The listener is told about the new version before the state is returned.
                newState.getStateListener().onConfigLoaded(newState.getConfigId(), contentVersion);
                configState = newState;
            }
        } catch (Exception e) {
            // Any failure, including I/O errors while writing the temp file, is reported only as a
            // null state.
            return null;
        } finally {
            stream.close();
        }

        return configState;
    }

    /**
     * Examples: "cfg_1" passes; "a/b", "a\\b", "." and ".." fail.
     */
    private static boolean isSingleNameComponent(String name) {
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0
                && !name.equals("..") && !name.equals(".");
    }

    private final SourceLoader<InputStream, SourceDownResult> getParserLoader() {
        return (SourceLoader<InputStream, SourceDownResult>) parserLazy.getValue();
    }

    @Override
    public SourceDownResult fetch() throws IOException {
        return buildConfig();
    }

    public final SourceDownResult readConfig() throws IOException {
        return getParserLoader().load();
    }

    /**
     * A null state gives success false, an empty path and null ConfigData. Otherwise the path and
     * metadata are copied from the state.
     */
    public SourceDownResult buildConfig() throws IOException {
        InputStream dataSource = inputStream;
        ConfigState newTrace = parseStream(dataSource);
        SourceDownResult result;
        if (newTrace == null) {
            result = new SourceDownResult(false, "", null);
        } else {
            result = new SourceDownResult(true, newTrace.getConfigPath(),
                    new ConfigData(newTrace.getConfigId(), newTrace.getConfigType(), newTrace.getConfigVersion()));
        }
        return result;
    }

    /**
     * configId starts as "" until a stream has been parsed.
     */
    public StreamConfigParser(DataSourceManager dirConfig, InputStream inputStream, String publicKey,
            Function1<? super String, ConfigState> traceFactory) {
        this.dirConfig = dirConfig;
        this.inputStream = inputStream;
        this.publicKey = publicKey;
        this.traceFactory = (Function1<String, ConfigState>) traceFactory;
        this.configId = "";
        this.parserLazy = LazyKt.lazy(new ParserSupplier());
    }

    /**
     * Creates the anonymous SourceLoader bound to this parser the first time parserLazy is read.
     */
    final class ParserSupplier extends Lambda implements Function0 {

        public final SourceLoader<InputStream, SourceDownResult> load() {
            return new SourceLoader<InputStream, SourceDownResult>(StreamConfigParser.this) {};
        }

        @Override
        public Object invoke() {
            return load();
        }

        ParserSupplier() {
            super(0);
        }
    }
}
