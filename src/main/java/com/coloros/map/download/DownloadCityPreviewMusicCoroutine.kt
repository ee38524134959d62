/*
 * On the IO dispatcher, builds a preview-music download task for one city that targets
 * previewMusic.mp3 inside the city directory and is tagged with the selected language. The task is
 * started on the IO runner and then the UI runner, and is returned to the caller.
 */
package com.coloros.map.download

import com.coloros.map.bean.City
import com.coloros.map.bean.MapResource
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MapDownloadManagerImpl.downloadCityPreviewMusic(city: City, resource: MapResource) : MapDownloadManagerImpl.PreviewMusicDownloadTask {
    return withContext(Dispatchers.IO) {
        val dir = this@downloadCityPreviewMusic.cityDirectory(city) + File.separator + "previewMusic.mp3"
        val downloadItem = MapDownloadManagerImpl.DownloadItem(resource, dir)
        val previewMusicHandler = MapDownloadManagerImpl.PreviewMusicDownloadTask(
            city.id,
            this@downloadCityPreviewMusic,
            this@downloadCityPreviewMusic.resourceDao.getSelectedLanguage() ?: "",
            downloadItem
        )
        previewMusicHandler.start(this@downloadCityPreviewMusic.ioRunner)
        previewMusicHandler.start(this@downloadCityPreviewMusic.uiRunner)

        return@withContext previewMusicHandler
    }
}
