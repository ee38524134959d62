/*
 * On the IO dispatcher, turns each resource entry into a download item whose path is dir plus the
 * entry key, and ensures that directory exists first. It then builds a city handler with the
 * selected language, or an empty string, starts it on the UI runner and returns it.
 */
package com.coloros.map.download

import com.coloros.map.bean.City
import com.coloros.map.bean.MapResource
import java.io.File
import java.util.concurrent.ConcurrentMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MapDownloadManagerImpl.downloadCityResource(
    resources: ConcurrentMap<String, MapResource>,
    dir: String,
    city: City
) : MapDownloadManagerImpl.CityDownloadHandler {
    val handler = withContext(Dispatchers.IO) {
        val items = arrayListOf<MapDownloadManagerImpl.DownloadItem>()
        resources.forEach { (key, item) ->
            this@downloadCityResource.ensureDirectory(dir + File.separator + key)

            // For dir "/c" and key "t" the item path is "/c/t".
            val k = dir + File.separator + key
            items.add(MapDownloadManagerImpl.DownloadItem(item, k))
        }

        val cityHandler = MapDownloadManagerImpl.CityDownloadHandler(
            this@downloadCityResource,
            this@downloadCityResource.resourceDao.getSelectedLanguage() ?: "",
            city,
            items
        )
        cityHandler.start(this@downloadCityResource.uiRunner)

        return@withContext cityHandler
    }

    return handler
}
