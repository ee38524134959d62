/*
 * Does for a city's start picture what the preview-music download does for music: on the IO
 * dispatcher it creates a task that targets startPicture.png in the city directory, using the
 * selected language or an empty string. It starts the task on the IO runner and then the UI
 * runner, and returns it.
 */
package com.coloros.map.download

import com.coloros.map.bean.City
import com.coloros.map.bean.MapResource
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MapDownloadManagerImpl.downloadCityStartPicture(city: City, resource: MapResource):MapDownloadManagerImpl.StartPictureDownloadTask = withContext(Dispatchers.IO)
    {
        val dir = this@downloadCityStartPicture.cityDirectory(city) + File.separator + "startPicture.png"
        val downloadItem = MapDownloadManagerImpl.DownloadItem(resource, dir)
        val pictureHandler = MapDownloadManagerImpl.StartPictureDownloadTask(
            city.id,
            this@downloadCityStartPicture,
            this@downloadCityStartPicture.resourceDao.getSelectedLanguage() ?: "",
            downloadItem
        )
        pictureHandler.start(this@downloadCityStartPicture.ioRunner)
        pictureHandler.start(this@downloadCityStartPicture.uiRunner)

        return@withContext pictureHandler
    }
