package com.coloros.map.download;

import androidx.annotation.NonNull;

import c.a.aa;
import c.r;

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
        return aa.b(
                r.a("androidVersion", DeviceInfoUtil.getAndroidVersion()),
                r.a("osVersion", DeviceInfoUtil.getRomVersion(defaultValue)),
                r.a("infVersion", String.valueOf(infVersion)),
                r.a("language", MapModule.INSTANCE.getLanguage()),
                r.a("model", DeviceInfoUtil.getProductName(defaultValue)),
                r.a("operator", DeviceInfoUtil.getOperator(defaultValue)),
                r.a("otaVersion", DeviceInfoUtil.getOtaVersion(defaultValue)),
                r.a("romVersion", DeviceInfoUtil.getDisplayId(defaultValue)),
                r.a("trackRegion", DeviceInfoUtil.getRegionMark(defaultValue)),
                r.a("uRegion", DeviceInfoUtil.getRegion(defaultValue))
        );
    }

    /**
     * 测试服务地址是否连接
     */
    public static final boolean mapTestServerConnection(NetworkClient client) {
        // Any non-error result, including a non-2xx response the client does not map to
        // Result.Error, counts as connected. The call is synchronous, so avoid the main thread.
        return !(client.execute(
                HttpRequest.Companion.builder()
                        .path("/health")
                        .get()
                        .build()
        ) instanceof Result.Error);
    }
}
