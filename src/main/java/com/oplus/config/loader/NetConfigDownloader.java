/*
 * Downloads a config package over HTTP into a temp file, checks the signature in the package
 * header, and writes the content after the header to a temp_config file. createResult, also
 * reached through fetch, runs download and then verifyAndCopy, and wraps the outcome in a
 * SourceDownResult together with ConfigData taken from the ConfigItem. download returns null when
 * there is no URL, when the response fails, or when an exception is thrown. verifyAndCopy turns
 * that null into (false, null), so every failure reaches the caller as a false result rather than
 * as an exception.
 */
package com.oplus.config.loader;

import okio.BufferedSink;
import okio.BufferedSource;
import com.oplus.c.a.client.BodyFetcher;
import com.oplus.c.a.client.PathProvider;
import com.oplus.c.a.config.ConfigData;
import com.oplus.c.a.config.ConfigItem;
import com.oplus.c.a.config.IoExtensionsKt;
import com.oplus.cloudconfig.datasource.DataSourceManager;
import com.oplus.cloudconfig.core.logging.ConfigLogger;
import com.oplus.process.CloudLog;
import com.oplus.cloudconfig.http.HttpClient;
import com.oplus.cloudconfig.http.HttpRequest;
import com.oplus.cloudconfig.http.HttpResponse;
import com.oplus.common.security.signature.SignerUtil;

import java.io.File;
import java.io.IOException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class NetConfigDownloader implements BodyFetcher<SourceDownResult> {
    private final DataSourceManager dirConfig;

    /**
     * httpclient接口
     */
    private final HttpClient client;

    /**
     * 事件日志
     */
    private final ConfigLogger logger;

    /**
     * 业务配置项
     */
    private final ConfigItem configItem;

    /**
     * 云端配置文件公钥
     */
    private final String publicKey;

    /**
     * 超时
     */
    private final int timeout;

    private final String TAG;

    /**
     * 延迟创建的 SourceLoader<ConfigItem, SourceDownResult>
     */
    private final Lazy downloaderLazy;

    /**
     * Header layout: two skipped shorts, an int header size, a short id length, the id bytes, an
     * int content version, one skipped byte, then the signature block, and after that the content.
     * The header size counts everything from the id-length field through the signature. Example:
     * header size 300 with id length 10 leaves 300 - 2 - 10 - 4 - 1 = 283 signature bytes.
     */
    private final Pair<Boolean, String> verifyAndCopy(String filename) {
        if (filename != null) {
            try {
                if (logger != null) {
                    ConfigLogger.onStep$default(logger, 1, null, 2, null);
                }
                // 文件头：配置项编号、版本、类型与签名，其后为配置内容
                BufferedSource temp_config = IoExtensionsKt.sourceToBuffer(IoExtensionsKt.fileToSource(new File(filename)));
                int contentVersion;
                byte[] signatureBlock;
                byte[] byteArray2;
                try {
                    temp_config.readShort();
                    temp_config.readShort();
                    int headerSize = temp_config.readInt();
                    short idLength = temp_config.readShort();
                    temp_config.readByteArray(idLength);
                    contentVersion = temp_config.readInt();
                    temp_config.readByte();
                    signatureBlock = temp_config.readByteArray(headerSize - 2 - idLength - 4 - 1);
                    // A file shorter than the header claims makes a read throw EOFException, which
                    // is caught below and yields (false, null).
                    byteArray2 = temp_config.readByteArray();
                } finally {
                    // The source is closed before verification, so the file is no longer held open
                    // when it is deleted later.
                    temp_config.close();
                }
                // The signature covers the content bytes only and is checked with the configured
                // public key. On failure the downloaded file is not deleted.
                if (!SignerUtil.INSTANCE.verifySignature(byteArray2, signatureBlock, publicKey)) {
                    if (logger != null) {
                        ConfigLogger.onStep$default(logger, -101, null, 2, null);
                    }
                    if (logger != null) {
                        logger.onError(new IllegalArgumentException("配置项文件头部签名校验失败....请检查下载配置项文件是否正常"));
                    }
                    return new Pair<>(false, null);
                }
                DataSourceManager dataSourceManager = dirConfig;
                String name = getItemName();
                // The temp path uses the version read from the header rather than the ConfigItem's
                // version, with type 0 and the "temp_config" suffix.
                String temp = PathProvider.DefaultImpls.filePath$default(dataSourceManager, name, contentVersion, 0,
                        "temp_config", 4, null);
                BufferedSink sink = IoExtensionsKt.sinkToBuffer(IoExtensionsKt.fileToSink(new File(temp)));
                try {
                    sink.write(byteArray2);
                    sink.flush();
                } finally {
                    sink.close();
                }
                (new File(filename)).delete();
                return new Pair<>(true, temp);
            } catch (Exception e) {
                if (logger != null) {
                    logger.onError(e);
                }
            }
        }
        return new Pair<>(false, null);
    }

    private final SourceLoader<ConfigItem, SourceDownResult> getDownloader() {
        return (SourceLoader<ConfigItem, SourceDownResult>) downloaderLazy.getValue();
    }

    /**
     * Returns the path of the written temp file, or null. The connect timeout is 10000 and the
     * read timeout is capped at 30000.
     */
    private final String download() {
        int value = 30000;
        try {
            String url = configItem.getUrl();
            if (url != null) {
                CloudLog.logDebug$default(CloudLog.instance, TAG, "开始下载 : " + configItem.getUrl(), null,
                        new Object[0], 4, null);
                if (logger != null) {
                    ConfigLogger.onStep$default(logger, 0, null, 2, null);
                }
                HttpRequest.Builder requestBuilder = new HttpRequest.Builder().url(url);
                // Example: a timeout of 45000 gives 30000, while 20000 stays 20000.
                int readTimeout = this.timeout <= 30000 ? this.timeout : value;
                int defaultVersion = -1;
                HttpRequest request = requestBuilder.setTimeout(10000, readTimeout, -1).build();
                CloudLog.logDebug$default(CloudLog.instance, TAG,
                        "构建Requset 请求体: url: " + request.getUrl() + " header:" + request.getHeader() + " configs:"
                        + request.getConfigs() + "，准备发送请求 ", null, new Object[0], 4, null);
                HttpResponse httpResponse = this.client.execute(request);
                StringBuilder var12 = new StringBuilder()
                        .append("请求完成，返回值 : 请求状态码 : ")
                        .append(httpResponse.getCode()).append(" 错误信息 : ").append(httpResponse.getMessage())
                        .append(" 下载数据: ");
                byte[] body = httpResponse.getBody();
                CloudLog.logDebug$default(CloudLog.instance, TAG, var12.append(body != null ? body.length : 0).toString(), null,
                        new Object[0], 4, null);
                // Only successful responses are written. A null body still produces an empty file,
                // whose path is returned.
                if (httpResponse.isSuccessful()) {
                    DataSourceManager dataSourceManager = this.dirConfig;
                    String itemId = configItem.getConfigCode();
                    Integer version = configItem.getVersion();
                    // The raw download is keyed by the ConfigItem's code and version, with "" and
                    // -1 used when they are missing, plus type 0 and the "temp_file" suffix.
                    String temp = PathProvider.DefaultImpls.filePath$default(dataSourceManager,
                            itemId == null ? "" : itemId, version != null ? version.intValue() : defaultVersion, 0,
                            "temp_file", 4, null);
                    BufferedSink sink = IoExtensionsKt.sinkToBuffer(IoExtensionsKt.fileToSink(new File(temp)));
                    try {
                        byte[] byteArray2 = httpResponse.getBody();
                        if (byteArray2 != null) {
                            sink.write(byteArray2);
                        }
                        sink.flush();
                    } finally {
                        sink.close();
                    }
                    CloudLog.logDebug$default(CloudLog.instance, TAG, "下载成功！！", null, new Object[0], 4, null);
                    return temp;
                }
                CloudLog.logDebug$default(CloudLog.instance, TAG, "下载失败！！", null, new Object[0], 4, null);
            }
        } catch (Exception ex) {
            if (logger != null) {
                logger.onError(ex);
            }
        }
        return null;
    }

    @Override
    public SourceDownResult fetch() {
        return createResult();
    }

    /**
     * String.valueOf turns a null code into the text "null", which then becomes part of the
     * temp_config path.
     */
    public String getItemName() {
        return String.valueOf(configItem.getConfigCode());
    }

    public final SourceDownResult loadConfig() throws IOException {
        return getDownloader().load();
    }

    /**
     * ConfigData comes from the ConfigItem and not from the downloaded header: id "" when missing,
     * type 0 and version -1. On failure the path in the result is null.
     */
    public SourceDownResult createResult() {
        String str = download();
        Pair<Boolean, String> m_Temp = verifyAndCopy(str);
        boolean success = m_Temp.getFirst().booleanValue();
        String path = m_Temp.getSecond();
        String configId = configItem.getConfigCode();
        Integer configType = configItem.getConfigType();
        Integer version = configItem.getVersion();
        return new SourceDownResult(success, path,
                new ConfigData(configId == null ? "" : configId,
                        configType != null ? configType.intValue() : 0,
                        version != null ? version.intValue() : -1));
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        /* synthetic */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * The tag is fixed for log lines, and the loader is not created until downloaderLazy is first
     * read.
     */
    public NetConfigDownloader(DataSourceManager dirConfig, HttpClient client, ConfigLogger logger,
            ConfigItem configItem, String publicKey, int timeout) {
        this.dirConfig = dirConfig;
        this.client = client;
        this.logger = logger;
        this.configItem = configItem;
        this.publicKey = publicKey;
        this.timeout = timeout;
        this.TAG = "NetSourceDownCloudTask";
        this.downloaderLazy = LazyKt.lazy(new DownloaderSupplier());
    }

    /**
     * Creates the anonymous SourceLoader bound to this downloader the first time downloaderLazy is
     * read.
     */
    final class DownloaderSupplier extends Lambda implements Function0 {

        public final SourceLoader<ConfigItem, SourceDownResult> load() {
            return new SourceLoader<ConfigItem, SourceDownResult>(NetConfigDownloader.this) {};
        }

        @Override
        public Object invoke() {
            return load();
        }

        DownloaderSupplier() {
            super(0);
        }
    }
}
