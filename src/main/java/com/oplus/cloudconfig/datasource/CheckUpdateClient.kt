/*
 * Builds the app and device condition from the config params and wraps it with the items and
 * product id into a protobuf request. It posts that request and decodes the answer. The HTTP
 * client and the read timeout are fetched through functions on every call, so each request uses
 * their current values.
 */
package com.oplus.cloudconfig.datasource

import com.oplus.c.a.config.CheckUpdateConfigItem
import com.oplus.c.a.config.CheckUpdateConfigRequest
import com.oplus.c.a.config.CheckUpdateConfigResponse
import com.oplus.c.a.config.SystemCondition
import com.oplus.cloud.config.params.ConfigParams
import com.oplus.cloudconfig.http.HttpClient
import com.oplus.cloudconfig.http.HttpRequest
import java.io.IOException

/**
 * Asks the server which of the given configs have a newer version: a protobuf
 * CheckUpdateConfigRequest POSTed to the check-update URL, answered with a
 * CheckUpdateConfigResponse. An HTTP error answers with its status as the error code.
 */
class CheckUpdateClient(
    private val productId: String,
    private val params: ConfigParams,
    private val httpClient: () -> HttpClient,
    private val timeoutMillis: () -> Int
) {
    @Throws(IOException::class)
    fun requestCheckUpdate(url: String, items: List<CheckUpdateConfigItem>, conditionsDimen: Int): CheckUpdateConfigResponse {
        val condition = SystemCondition(
            params.packageName, params.versionCode, params.appVersion, params.channel, params.brand,
            params.osVersion, params.androidVersion, params.model, params.country, conditionsDimen, 0,
            okio.ByteString.EMPTY
        )
        val request = CheckUpdateConfigRequest(items, productId, condition, emptyMap(), okio.ByteString.EMPTY)
        // The connect timeout is fixed at 10000 ms and the read timeout comes from the supplier.
        // The write value -1 is not positive, so HttpClient applies nothing for it.
        val response = httpClient().execute(
            HttpRequest.Builder().url(url)
                .header("Content-Type", "application/x-protobuf")
                .setTimeout(10000, timeoutMillis(), -1)
                .body(CheckUpdateConfigRequest.ADAPTER.encode(request))
                .build()
        )
        // A 503, for example, yields a response built with 503 as its code and no items, and the
        // error body is not decoded. Decoding a 2xx body can still throw IOException on malformed
        // bytes.
        if (!response.isSuccessful) {
            return CheckUpdateConfigResponse(response.code, emptyList(), productId, null, okio.ByteString.EMPTY)
        }
        return CheckUpdateConfigResponse.ADAPTER.decode(response.body)
    }
}
