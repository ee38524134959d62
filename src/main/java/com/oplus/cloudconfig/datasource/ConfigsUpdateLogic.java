/*
 * Runs a check-update round for remote configuration items. A task posted to Dispatcher turns
 * config codes into request items that carry their locally stored versions, asks the server which
 * items changed, then downloads each changed item and stores it according to its type. checkUpdate
 * drives validateResponse, removeStale, applyConfigs and downloadConfig in that order on the
 * dispatched task. requestingKeys, guarded by synchronizing on itself, keeps a code from being
 * requested twice at once. failureCodes gathers network reasons for failed downloads within one
 * round so the round can pick state 1 or 0. Errors go to stateListener with negative codes, and
 * retryPolicy is told of failed rounds and reset after a fully applied one.
 */
package com.oplus.cloudconfig.datasource;

import android.content.Context;

import com.oplus.c.a.client.EventReporter;
import com.oplus.c.a.client.PathProvider;
import com.oplus.c.a.client.UrlProvider;
import com.oplus.c.a.config.CheckUpdateConfigItem;
import com.oplus.c.a.config.CheckUpdateConfigResponse;
import com.oplus.c.a.config.ConfigData;
import com.oplus.c.a.config.ConfigItem;
import com.oplus.config.loader.DbConfigLoader;
import com.oplus.config.loader.FileConfigLoader;
import com.oplus.config.loader.NetConfigDownloader;
import com.oplus.config.loader.PluginSource;
import com.oplus.config.loader.SourceDownResult;
import com.oplus.cloudconfig.core.device.NetworkUtils;
import com.oplus.cloudconfig.observable.Dispatcher;
import com.oplus.cloudconfig.retry.RetryPolicy;
import com.oplus.cloudconfig.core.logging.ConfigLogger;
import com.oplus.cloudconfig.core.util.UrlUtils;
import com.oplus.cloudconfig.http.HttpClient;
import com.oplus.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.collections.CollectionsKt;

public final class ConfigsUpdateLogic {
    /**
     * Empty array used only as a monitor in clearConfigId; it holds no data.
     */
    private final byte[] lock;
    private final String tag;
    private final UrlProvider areaHost;
    private final CheckUpdateClient checkUpdateRequest;
    private final Logger logger;
    private final EventReporter stateListener;
    private final String signatureKey;
    private final CopyOnWriteArrayList<String> configIds;
    // 1: a download failed for a Wi-Fi-only config, 0: a download failed with an unknown network
    private final CopyOnWriteArrayList<Integer> failureCodes;
    /**
     * Supplies the download timeout, is told of failed rounds through onRequestFailed with the
     * current time in milliseconds as a string, and is reset after a round applies every item.
     */
    private final RetryPolicy retryPolicy;
    // config codes whose check-update request is in flight
    private final CopyOnWriteArraySet<String> requestingKeys;
    private final HttpClient httpClient;
    /**
     * Local store consulted for stored versions, product version, state and condition dimensions,
     * and handed to the loaders that write downloaded data; it is also cast to PathProvider for
     * type 3 items.
     */
    private final DataSourceManager dirConfig;
    /**
     * Creates the per-item ConfigLogger, records download events and receives exceptions thrown
     * during a check-update round.
     */
    private final ConfigSyncListener iLogic;

    public ConfigsUpdateLogic(
            DataSourceManager dirConfig,
            Logger logger,
            EventReporter stateListener,
            HttpClient httpClient,
            UrlProvider areaHost,
            RetryPolicy iRetryPolicy,
            CheckUpdateClient checkUpdateRequest,
            String signatureKey,
            ConfigSyncListener iLogic
    ) {
        this.dirConfig = dirConfig;
        this.logger = logger;
        this.stateListener = stateListener;
        this.httpClient = httpClient;
        this.areaHost = areaHost;
        this.retryPolicy = iRetryPolicy;
        this.checkUpdateRequest = checkUpdateRequest;
        this.signatureKey = signatureKey;
        this.iLogic = iLogic;

        String simpleName = ConfigsUpdateLogic.class.getSimpleName();
        this.tag = simpleName;

        this.configIds = new CopyOnWriteArrayList<>();

        this.lock = new byte[0];
        this.requestingKeys = new CopyOnWriteArraySet<>();
        this.failureCodes = new CopyOnWriteArrayList<>();
    }

    /**
     * Reads the stored version of one config from dirConfig, passing 0 as the second argument;
     * requestUpdateConfigs sends this value with each request item and applyConfigs compares it
     * with the server version.
     */
    private final int getSourceVersion(final String configId) {
        return dirConfig.getDataSourceVersion(configId, 0);
    }

    /**
     * Reports code -5 when the server lists an item whose version equals the stored one; a null
     * type becomes 0 and a null code an empty string, as in the other report helpers.
     */
    private final void reportNoUpdate(final ConfigItem configItem) {
        stateListener.reportError(
                configItem.getConfigType() != null ? configItem.getConfigType().intValue() : 0,
                configItem.getConfigCode() != null ? configItem.getConfigCode() : "",
                -5,
                new IllegalArgumentException("此配置项无更新!!")
        );
    }

    /**
     * Reports code -8 for a stale item not marked -2; the version passed in appears in the message
     * and is -1 when the item had none.
     */
    private final void reportDeleted(final ConfigItem configItem, final int i) {
        String str = "后台已删除停用配置，配置项code [" + ((Object) configItem.getConfigCode()) + "]，配置项Version [" + i + "]，请检查对应配置项是否正确！！";

        stateListener.reportError(
                configItem.getConfigType() != null ? configItem.getConfigType().intValue() : 0,
                configItem.getConfigCode() != null ? configItem.getConfigCode() : "",
                -8,
                new IllegalArgumentException(str));
    }

    /**
     * The message comes first and the tag second, the reverse of the logger's order; the trailing
     * arguments to the Kotlin default helper leave the logger's last two optional parameters at
     * their defaults.
     */
    private final void logDebug(final Object obj, final String str) {
        Logger.debug$default(logger, str, String.valueOf(obj), null, null, 12, null);
    }

    /**
     * Logs a warning and reports code -2 for an item the server marks as unpublished; a null type
     * becomes 0 here, though removeStale already replaces a null type with -1 before calling.
     */
    private final void reportNotPublished(final String str, final Integer num) {
        String str2 = "此配置项 [" + ((Object) str) + "]，未发布。请检查配置后台对应配置项是否正确！！将使用业务自定义默认配置";

        Logger.warn$default(logger, "DataSource", str2, null, null, 12, null);
        stateListener.reportError(
                num != null ? num.intValue() : 0,
                str,
                -2,
                new IllegalArgumentException(str2));
    }

    private final void reportRequestError(final List<CheckUpdateConfigItem> list) {
        // The retry policy gets one failure per batch, not one per item; each item then gets its
        // own -101 report with type 0.
        retryPolicy.onRequestFailed(String.valueOf(System.currentTimeMillis()));

        for (final CheckUpdateConfigItem checkUpdateConfigItem : list) {
            stateListener.reportError(
                    0,
                    checkUpdateConfigItem.getConfigCode() != null ? checkUpdateConfigItem.getConfigCode() : "",
                    -101,
                    new IllegalStateException("配置项 ：" + checkUpdateConfigItem.getConfigCode() + " 请求检查更新出错.....")
            );
        }
    }

    /**
     * list is the full response item list and list2 the updatable subset from filterUpdatable;
     * every other item is cleared from dirConfig and reported. Example: response A v3, B v-2, C v0
     * gives updatable [A], so B is reported as unpublished (-2) and C as deleted (-8, version 0).
     */
    private final void removeStale(final List<ConfigItem> list, final List<ConfigItem> list2) {
        // items left after removing the updatable ones were deleted or never published
        final List<ConfigItem> staleItems = CollectionsKt.toMutableList(list);

        // With no updatable items, every response item counts as stale.
        if (list2 == null || list2.isEmpty()) {
            dirConfig.clearStaleData(staleItems);
        } else {
            boolean removed;
            synchronized (staleItems) {
                // removeAll matches by equals, and list2 holds the same objects taken from list.
                removed = staleItems.removeAll((Collection<?>) list2);
            }

            if (!removed) {
                logDebug("删除停用配置项数据 : " + staleItems + " 处理异常", "DataSource");
            } else {
                dirConfig.clearStaleData(staleItems);
            }
        }

        for (final ConfigItem configItem : staleItems) {
            // Version -2 marks an unpublished item; any other stale version, including a missing
            // one, is reported as deleted.
            if (configItem.getVersion() != null && configItem.getVersion().intValue() == -2) {
                String configCode = configItem.getConfigCode();
                if (configCode == null) {
                    configCode = "";
                }

                Integer num = configItem.getConfigType();
                if (num == null) {
                    num = -1;
                }

                reportNotPublished(configCode, num);
            } else {
                Integer version = configItem.getVersion();
                if (version == null) {
                    version = -1;
                }

                reportDeleted(configItem, version);
            }
        }
    }

    /**
     * Returns true only when the per-item ConfigLogger reports success at the end, not merely when
     * the downloader's data check passes. The early Wi-Fi exit skips the event record, while every
     * later path records it.
     */
    private final boolean downloadConfig(final Context context, final ConfigItem configItem) {
        final String currentNetworkType = NetworkUtils.INSTANCE.getNetworkType(context);
        final ConfigLogger downloadLogger = iLogic.createRequest(configItem);
        final String str = "Down[" + ((Object) configItem.getConfigCode()) + "]";

        logDebug("检查网络状态: 当前为「" + ((configItem.getNetworkType() == null || configItem.getNetworkType().intValue() != 1) ? "有网络均可下载" : "仅Wifi下载") + "」", str);

        // Items with network type 1 are Wi-Fi only. On any other network the download is not
        // tried: 1 is added to failureCodes so checkUpdate picks state 1, and -12 is reported.
        if (configItem.getNetworkType() != null && configItem.getNetworkType().intValue() == 1) {
            Integer networkType = configItem.getNetworkType();

            if (networkType == null || networkType.intValue() != 1 || !"WIFI".equals(currentNetworkType)) {
                failureCodes.add(1);
                downloadLogger.setErrorCode(-12);
                stateListener.reportError(
                        configItem.getConfigType() != null ? configItem.getConfigType().intValue() : 0,
                        configItem.getConfigCode() != null ? configItem.getConfigCode() : "",
                        downloadLogger.getErrorCode(),
                        new IllegalStateException(
                                "当前设备网络类型 [" + ((Object) currentNetworkType) + "] 与下载配置项：" + ((Object) configItem.getConfigCode()) + " 设置网络类型 [WIFI] 不匹配 ,请检查当前设置网络...")
                );
                return false;
            }
        }

        try {
            // The retry policy's timeout is cast to int for the downloader; the result is checked
            // before any loader runs.
            final SourceDownResult downResult = new NetConfigDownloader(dirConfig, httpClient, downloadLogger, configItem, signatureKey, (int) retryPolicy.getTimeoutMillis()).loadConfig();

            // An invalid result is only logged here; the failure surfaces later through
            // downloadLogger.isSuccess().
            if (downResult.isDataValid()) {
                String str0 = "配置项 [";
                ConfigData updateConfig = downResult.getUpdateConfig();
                logDebug(str0 + ((Object) (updateConfig != null ? updateConfig.getConfigId() : null)) + "]下载校验成功，文件目录为: " + ((Object) downResult.getTempConfigFile()), str);

                Integer configType = configItem.getConfigType();

                // The config type picks the loader: 2 goes to FileConfigLoader.readPath, 1 to
                // DbConfigLoader.readResult and 3 to PluginSource.getManifest; any other type is
                // only logged.
                if (configType != null && configType.intValue() == 2) {
                    String str2 = "解压配置项[";
                    ConfigData updateConfig2 = downResult.getUpdateConfig();
                    logDebug(str2 + ((Object) (updateConfig2 != null ? updateConfig2.getConfigId() : null)) + "] 并存放至文件目录", str);
                    new FileConfigLoader(dirConfig, downResult, downloadLogger).readPath();
                } else {
                    if (configType != null && configType.intValue() == 1) {
                        String str3 = "解压配置项[";
                        ConfigData updateConfig3 = downResult.getUpdateConfig();
                        logDebug(str3 + ((Object) (updateConfig3 != null ? updateConfig3.getConfigId() : null)) + "] 并存放至 数据库", str);
                        new DbConfigLoader(dirConfig, downResult, downloadLogger).readResult();
                    } else {
                        if (configType != null && configType.intValue() == 3) {
                            String str4 = "解压配置项[";
                            ConfigData updateConfig4 = downResult.getUpdateConfig();
                            logDebug(str4 + ((Object) (updateConfig4 != null ? updateConfig4.getConfigId() : null)) + "] 存放至插件包目录", str);
                            // dirConfig must implement PathProvider here, or the
                            // ClassCastException lands in the catch below.
                            new PluginSource((PathProvider) dirConfig, downResult, downloadLogger).getManifest();
                        } else {
                            String str5 = "未知的配置项";
                            ConfigData updateConfig5 = downResult.getUpdateConfig();
                            logDebug(str5 + ((Object) (updateConfig5 != null ? updateConfig5.getConfigId() : null)) + "]，解压失败", str);
                        }
                    }
                }
            } else {
                String str6 = "配置项 [";
                ConfigData updateConfig6 = downResult.getUpdateConfig();

                logDebug(str6 + ((Object) (updateConfig6 != null ? updateConfig6.getConfigId() : null)) + "] 下载失败...", str);
            }
        } catch (final Throwable throwable) {
            try {
                downloadLogger.handleError(throwable);
            } catch (final Throwable throwable2) {
                // Same failure reporting and failure-code rules as the normal path further down.
                if (!downloadLogger.isSuccess()) {
                    stateListener.reportError(
                            configItem.getConfigType() != null ? configItem.getConfigType().intValue() : 0,
                            configItem.getConfigCode() != null ? configItem.getConfigCode() : "",
                            downloadLogger.getErrorCode(),
                            new IllegalStateException("下载失败异常配置项：" + ((Object) configItem.getConfigCode()) + ", 错误信息 ：message-> " + downloadLogger.getErrorMessage())
                    );

                    final String networkType3 = NetworkUtils.INSTANCE.getNetworkType(context);

                    logDebug("cloudConfig:[" + configItem.getConfigCode() + "].... 下载失败了,当前网络状态：" + ((Object) networkType3), str);

                    if ("UNKNOWN".equals(networkType3)) {
                        failureCodes.add(0);
                    }

                    if ("WIFI".equals(networkType3) && configItem.getNetworkType() != null && configItem.getNetworkType().intValue() == 1) {
                        failureCodes.add(1);
                    }
                }

                // The two numbers are passed as strings to recordEvent; no event is recorded when
                // the logger returns no parameters.
                final int i = 10010;
                final int i2 = 10011;
                final Map<String, String> eventParams = downloadLogger.getEventParams(context);

                if (eventParams != null) {
                    iLogic.recordEvent(context, String.valueOf(i), String.valueOf(i2), eventParams);
                }

                throw throwable2;
            }

            // Reached after handleError returns normally; the method returns false even if the
            // logger now counts as a success.
            if (!downloadLogger.isSuccess()) {
                stateListener.reportError(
                        configItem.getConfigType() != null ? configItem.getConfigType().intValue() : 0,
                        configItem.getConfigCode() != null ? configItem.getConfigCode() : "",
                        downloadLogger.getErrorCode(),
                        new IllegalStateException("下载失败异常配置项：" + ((Object) configItem.getConfigCode()) + ", 错误信息 ：message-> " + downloadLogger.getErrorMessage())
                );

                final String networkType2 = NetworkUtils.INSTANCE.getNetworkType(context);

                logDebug("cloudConfig:[" + configItem.getConfigCode() + "].... 下载失败了,当前网络状态：" + ((Object) networkType2), str);

                if ("UNKNOWN".equals(networkType2)) {
                    failureCodes.add(0);
                }

                if ("WIFI".equals(networkType2) && configItem.getNetworkType() != null && configItem.getNetworkType().intValue() == 1) {
                    failureCodes.add(1);
                }
            }

            final int i = 10010;
            final int i2 = 10011;
            final Map<String, String> eventParams = downloadLogger.getEventParams(context);
            if (eventParams != null) {
                iLogic.recordEvent(context, String.valueOf(i), String.valueOf(i2), eventParams);
            }

            return false;
        }

        boolean result;
        // Normal path: success depends only on the logger's state, which the downloader and
        // loaders share.
        if (!downloadLogger.isSuccess()) {
            stateListener.reportError(
                    configItem.getConfigType() != null ? configItem.getConfigType().intValue() : 0,
                    configItem.getConfigCode() != null ? configItem.getConfigCode() : "",
                    downloadLogger.getErrorCode(),
                    new IllegalStateException("下载失败异常配置项：" + ((Object) configItem.getConfigCode()) + ", 错误信息 ：message-> " + downloadLogger.getErrorMessage())
            );

            final String networkType4 = NetworkUtils.INSTANCE.getNetworkType(context);

            logDebug("cloudConfig:[" + configItem.getConfigCode() + "].... 下载失败了,当前网络状态：" + ((Object) networkType4), str);

            // The network is read again at failure time. UNKNOWN adds 0, and Wi-Fi with a
            // Wi-Fi-only item adds 1, which makes checkUpdate choose state 1.
            if ("UNKNOWN".equals(networkType4)) {
                failureCodes.add(0);
            }

            if ("WIFI".equals(networkType4) && configItem.getNetworkType() != null && configItem.getNetworkType().intValue() == 1) {
                failureCodes.add(1);
            }

            result = false;
        } else {
            result = true;
        }

        // The event is recorded on success and failure alike, after any failure report.
        final int i = 10010;
        final int i2 = 10011;
        final Map<String, String> eventParams = downloadLogger.getEventParams(context);
        if (eventParams != null) {
            iLogic.recordEvent(context, String.valueOf(i), String.valueOf(i2), eventParams);
        }

        return result;
    }

    /**
     * Returns false after a -11 report as soon as one requested code is missing from the response,
     * and checkUpdate then does nothing more with the round. Example: a request for [a, b]
     * answered with [a] reports b and returns false. A missing or empty item list passes so that
     * checkUpdate can handle it.
     */
    private final boolean validateResponse(final List<CheckUpdateConfigItem> list, final CheckUpdateConfigResponse checkUpdateConfigResponse) {
        CopyOnWriteArrayList copyOnWriteArrayList = new CopyOnWriteArrayList();

        if (checkUpdateConfigResponse.getItemList() == null || checkUpdateConfigResponse.getItemList().isEmpty()) {
            return true;
        }

        for (final ConfigItem configItem : checkUpdateConfigResponse.getItemList()) {
            // Null response codes become empty strings, so a request item with a null code never
            // matches.
            copyOnWriteArrayList.add(configItem.getConfigCode() != null ? configItem.getConfigCode() : "");
        }

        for (final CheckUpdateConfigItem checkUpdateConfigItem : list) {
            if (!copyOnWriteArrayList.contains(checkUpdateConfigItem.getConfigCode())) {
                stateListener.reportError(
                        0,
                        checkUpdateConfigItem.getConfigCode() != null ? checkUpdateConfigItem.getConfigCode() : "",
                        -11,
                        new IllegalStateException("response config_code:" + copyOnWriteArrayList + " no match request config_code:" + ((Object) checkUpdateConfigItem.getConfigCode()) + ", response data:" + checkUpdateConfigResponse.getItemList()));

                return false;
            }
        }
        return true;
    }

    /**
     * Keeps items with a version above 0, and a null version counts as -1. Versions [3, 0, -2,
     * null] keep only the item with 3.
     */
    private final List<ConfigItem> filterUpdatable(final List<ConfigItem> list) {
        final List<ConfigItem> arrayList = new ArrayList();

        for (final ConfigItem configItem : list) {
            int i = -1;
            if (configItem.getVersion() != null) {
                i = configItem.getVersion().intValue();
            }
            if (i > 0) {
                arrayList.add(configItem);
            }
        }
        return arrayList;
    }

    /**
     * The whole round runs inside one try, so any Exception ends it with a debug line and
     * iLogic.logError instead of escaping to the dispatched task.
     */
    private final void checkUpdate(final Context context, final List<CheckUpdateConfigItem> list) {
        try {
            List<CheckUpdateConfigItem> filtered;
            // Filtering and claiming happen under one monitor, so two rounds cannot both claim the
            // same code.
            synchronized (requestingKeys) {
                filtered = new ArrayList();
                for (final CheckUpdateConfigItem checkUpdateConfigItem : list) {
                    if (!requestingKeys.contains(checkUpdateConfigItem.getConfigCode())) {
                        filtered.add(checkUpdateConfigItem);
                    }
                }

                // When every code is already in flight, the round ends with no request and no
                // report.
                if (filtered.isEmpty()) {
                    return;
                }

                CopyOnWriteArraySet copyOnWriteArraySet = requestingKeys;
                List list0 = new ArrayList(CollectionsKt.collectionSizeOrDefault(filtered, 10));
                for (final CheckUpdateConfigItem checkUpdateConfigItem : filtered) {
                    final String configCode = checkUpdateConfigItem.getConfigCode();
                    // Each claimed code is passed to reportText before it is marked in flight.
                    stateListener.reportText(String.valueOf(configCode));
                    list0.add(configCode);
                }
                copyOnWriteArraySet.addAll(list0);
            }

            logDebug("will checking " + filtered, "Request");

            final CheckUpdateConfigResponse requestCheckUpdate;
            try {
                // Sends the host URL, the claimed items and the stored condition dimensions; if
                // this throws, the finally block still releases the claims.
                requestCheckUpdate = checkUpdateRequest.requestCheckUpdate(areaHost.getUrl(), filtered, dirConfig.getStoredConditionsDimen());
            } finally {
                // In-flight codes are released as soon as the request returns or throws, before
                // any response is validated. A later round can then ask for the same codes again,
                // whatever this response turns out to hold.
                synchronized (requestingKeys) {
                    CopyOnWriteArraySet copyOnWriteArraySet3 = requestingKeys;
                    List list2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(filtered, 10));
                    for (final CheckUpdateConfigItem checkUpdateConfigItem : filtered) {
                        list2.add(checkUpdateConfigItem.getConfigCode());
                    }

                    copyOnWriteArraySet3.removeAll(list2);
                }
            }

            // A response that lacks any requested code ends the round without a retry call.
            if (validateResponse(filtered, requestCheckUpdate)) {
                // Any error code other than 200, including none at all, counts as a failed request
                // and informs the retry policy.
                if (requestCheckUpdate.getErrorCode() == null || requestCheckUpdate.getErrorCode().intValue() != 200) {
                    logDebug("request failed, errorCode is " + requestCheckUpdate.getErrorCode() + ". please check network , request params or server response", "Request");
                    reportRequestError(filtered);
                    return;
                } else {
                    // An empty item list is also handled as a failed request. A positive product
                    // max version is still stored; otherwise the round just ends.
                    if (requestCheckUpdate.getItemList() == null || requestCheckUpdate.getItemList().isEmpty()) {
                        logDebug("config update list is empty, need not to pull new configs", "Request");
                        reportRequestError(filtered);
                        if (requestCheckUpdate.getProductMaxVersion() != null && requestCheckUpdate.getProductMaxVersion().intValue() > 0) {
                            dirConfig.setStoredProductVersion(requestCheckUpdate.getProductMaxVersion().intValue());
                            return;
                        }
                    } else {
                        // Configs are applied only when the server's product max version is at
                        // least the stored one: 7 or 5 against a stored 5 pass, while 4, or no
                        // value, takes the path below that only reports unpublished items.
                        if (requestCheckUpdate.getProductMaxVersion() != null && (requestCheckUpdate.getProductMaxVersion() == null ? -1 : requestCheckUpdate.getProductMaxVersion().intValue()) >= dirConfig.getStoredProductVersion()) {
                            List<ConfigItem> filtered1 = filterUpdatable(requestCheckUpdate.getItemList());
                            // Cleared before any download so the state chosen below reflects only
                            // this round.
                            failureCodes.clear();
                            removeStale(requestCheckUpdate.getItemList(), filtered1);
                            // Stored product version, state -1 and the retry reset are committed
                            // only when every updatable item downloaded; otherwise the stored
                            // product version stays unchanged.
                            if (applyConfigs(context, filtered1)) {
                                if (requestCheckUpdate.getProductMaxVersion() != null) {
                                    int intValue = requestCheckUpdate.getProductMaxVersion().intValue();
                                    dirConfig.setStoredProductVersion(intValue);
                                }

                                dirConfig.setState(-1);
                                retryPolicy.reset();
                                return;
                            }

                            // State 1 when any failure recorded code 1, otherwise state 0.
                            if (failureCodes.contains(1)) {
                                dirConfig.setState(1);
                            } else {
                                dirConfig.setState(0);
                            }

                            int i = dirConfig.getState();

                            // In debug mode, state 1 returns without informing the retry policy;
                            // every other failure calls onRequestFailed with the current time.
                            if (i == 1 && dirConfig.isDebug()) {
                                return;
                            }

                            RetryPolicy iRetryPolicy = retryPolicy;
                            String time = String.valueOf(System.currentTimeMillis());

                            iRetryPolicy.onRequestFailed(time);

                            return;
                        }

                        // Nothing is downloaded on this path; each item with a version of 0 or
                        // below, or none, is reported as unpublished whatever its exact version.
                        logDebug("unavailable checkUpdate Request, maxVersion is 0", "Request");

                        List<ConfigItem> arrayList = new ArrayList();

                        for (final ConfigItem configItem2 : requestCheckUpdate.getItemList()) {
                            int i3;

                            if (configItem2.getVersion() != null) {
                                i3 = configItem2.getVersion().intValue();
                            } else {
                                i3 = -1;
                            }

                            if (i3 <= 0) {
                                arrayList.add(configItem2);
                            }
                        }

                        for (final ConfigItem configItem3 : arrayList) {
                            String configCode = configItem3.getConfigCode() != null ? configItem3.getConfigCode() : "";

                            reportNotPublished(configCode, configItem3.getConfigType());
                        }

                        return;
                    }
                }
            }
        } catch (final Exception e) {
            logDebug("checkUpdateRequest failed, reason is " + e, "Request");
            ConfigSyncListener cloudConfigSyncListener = iLogic;
            String message = e.getMessage();
            cloudConfigSyncListener.logError(message == null ? "" : message, e);
        }
    }

    /**
     * Tries every item even after a failure and returns false if any download failed. A stored
     * version of 4 against a server version of 5 downloads and then saves the item, while 5
     * against 5 reports -5. A null server version always downloads, and a null code uses -1 as the
     * stored version.
     */
    private final boolean applyConfigs(final Context context, final List<ConfigItem> list) {
        boolean result = true;
        for (final ConfigItem configItem : list) {
            final String configCode = configItem.getConfigCode();
            final int sourceVersion = configCode != null ? getSourceVersion(configCode) : -1;

            if (configItem.getVersion() == null || sourceVersion != configItem.getVersion().intValue()) {
                if (downloadConfig(context, configItem)) {
                    // The item is saved only after downloadConfig has stored its data.
                    dirConfig.saveConfigItem(configItem);
                } else {
                    result = false;
                }
            } else {
                reportNoUpdate(configItem);
            }
        }
        return result;
    }

    public final String getTag() {
        return tag;
    }

    /**
     * Removes configId from configIds while holding lock, so the check and the removal form one
     * step for any code that also holds lock.
     */
    public final void clearConfigId(
            final String configId,
            final int i,
            final int i2
    ) {
        synchronized (lock) {
            if (configIds.contains(configId)) {
                configIds.remove(configId);
            }
        }
    }

    /**
     * Returns true at once; the check runs later on a task posted to Dispatcher, so the result
     * says nothing about the outcome.
     */
    public final boolean requestUpdateConfigs(
            final Context context,
            final List<String> list
    ) {
        Dispatcher.Companion.post(new Runnable() {
            @Override
            public final void run() {
                final String url = areaHost.getUrl();

                logDebug("正在请求更新 方法：requestUpdateConfigs  请求Host ： " + url + "   ", getTag());

                // When the host URL fails the UrlUtils regex, no request is made and nothing is
                // reported beyond the debug line above.
                if (UrlUtils.Companion.getUrlRegex().matches((CharSequence) url)) {
                    Iterable<String> iterable = (Iterable<String>) list;
                    Collection destination = new ArrayList();

                    for (Object element : iterable) {
                        String it = (String) element;
                        boolean nullOrEmpty;

                        // Null and empty codes are dropped before request items are built.
                        if (it != null && it.length() != 0) {
                            nullOrEmpty = false;
                        } else {
                            nullOrEmpty = true;
                        }

                        if (!nullOrEmpty) {
                            destination.add(element);
                        }
                    }

                    Collection<String> collection = (List<String>) destination;
                    Collection collection2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(collection, 10));

                    // Each request item carries the code and its stored version from
                    // getSourceVersion.
                    for (String configCode : collection) {
                        collection2.add(
                                new CheckUpdateConfigItem(
                                        configCode,
                                        Integer.valueOf(getSourceVersion(configCode)),
                                        null,
                                        4,
                                        null
                                )
                        );
                    }

                    // An empty list still reaches checkUpdate, which then returns before any
                    // request because nothing was claimed.
                    checkUpdate(context, (List<CheckUpdateConfigItem>) collection2);
                }
            }
        });

        return true;
    }
}
