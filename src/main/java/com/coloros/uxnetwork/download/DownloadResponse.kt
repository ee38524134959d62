/*
 * Models download events as sealed subtypes, so a when over DownloadResponse can be exhaustive.
 */
package com.coloros.uxnetwork.download

/**
 * 下载响应。
 *
 */
sealed class DownloadResponse {
    /**
     * taskId is nullable in all five subtypes.
     */
    data class Progress(val taskId: Long?, val currentByte: Long, val totalByte: Long) : DownloadResponse()
    data class Success(val taskId: Long?) : DownloadResponse()
    data class Error(val taskId: Long?, val throwable: Throwable) : DownloadResponse()
    data class Pause(val taskId: Long?) : DownloadResponse()
    data class Cancel(val taskId: Long?) : DownloadResponse()
}
