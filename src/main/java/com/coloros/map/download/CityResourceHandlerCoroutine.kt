/*
 * Saves the handler's task IDs under the given key in the resource holder.
 */
package com.coloros.map.download

suspend fun MapDownloadManagerImpl.CityDownloadHandler.continuation(key: String) {
    //记录该下载任务的任务ID
    val taskIds = this@continuation.taskIds
    this@continuation.manager.resourceHolder.setTaskIds(key, taskIds)
}
