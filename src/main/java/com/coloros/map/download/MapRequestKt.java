/*
 * Shared HTTP helpers for map requests. One builds a map of device and locale parameters; the
 * other checks whether a server is reachable through a given client.
 */
package com.coloros.map.download;

import androidx.annotation.NonNull;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import com.coloros.basic.utils.DeviceInfoUtil;
import com.coloros.map.MapModule;
import com.oplus.uxsupportlib.uxnetwork.NetworkClient;
import com.oplus.uxsupportlib.uxnetwork.http.HttpRequest;
import com.oplus.uxsupportlib.uxnetwork.http.Result;

import java.util.Map;

public final class MapRequestKt {

    /**
     * http请求相关参数
     *
     * @param infVersion 接口版本
     * @param defaultValue 没有取到值使用的默认值
     */
    public static final Map<String, String> buildCommonParams(int infVersion, @NonNull String defaultValue) {
        // Returns a fixed ten-entry map. defaultValue is passed to every DeviceInfoUtil lookup
        // except getAndroidVersion, and infVersion is sent as its decimal string, so 2 becomes
        // "2".
        return MapsKt.mapOf(
                TuplesKt.to("androidVersion", DeviceInfoUtil.getAndroidVersion()),
                TuplesKt.to("osVersion", DeviceInfoUtil.getRomVersion(defaultValue)),
                TuplesKt.to("infVersion", String.valueOf(infVersion)),
                TuplesKt.to("language", MapModule.INSTANCE.getLanguage()),
                TuplesKt.to("model", DeviceInfoUtil.getProductName(defaultValue)),
                TuplesKt.to("operator", DeviceInfoUtil.getOperator(defaultValue)),
                TuplesKt.to("otaVersion", DeviceInfoUtil.getOtaVersion(defaultValue)),
                TuplesKt.to("romVersion", DeviceInfoUtil.getDisplayId(defaultValue)),
                TuplesKt.to("trackRegion", DeviceInfoUtil.getRegionMark(defaultValue)),
                TuplesKt.to("uRegion", DeviceInfoUtil.getRegion(defaultValue))
        );
    }

    /**
     * 测试服务地址是否连接
     */
    public static final boolean mapTestServerConnection(NetworkClient client) {
        // Issues a GET to /health through the client's execute call. Any returned Result that is
        // not a Result.Error counts as reachable, and the method then returns true.
        return !(client.execute(
                HttpRequest.companion.newStringBuilder()
                        .withUrl("/health")
                        .asGet()
                        .build()
        ) instanceof Result.Error);
    }
}
