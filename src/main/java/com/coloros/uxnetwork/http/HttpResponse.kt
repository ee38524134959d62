/*
 * Wraps a request result as empty, data of type T, or a Throwable.
 */
package com.coloros.uxnetwork.http

/**
 * 网络请求响应。
 *
 */
sealed class HttpResponse<T> {
    class Empty<T>: HttpResponse<T>()
    data class Success<T>(val data: T) : HttpResponse<T>()
    data class Error<T>(val throwable: Throwable) : HttpResponse<T>()
}
