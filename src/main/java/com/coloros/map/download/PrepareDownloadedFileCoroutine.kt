/*
 * Finishes a city download: the city gets status 3, each unprepared item is resolved to a final
 * path and flagged prepared, and then the city is saved and set to status 5. Zip items with track
 * in the path are unzipped first, and they are also decoded when they unpack to a track or
 * temp_track directory. An unzip or decode failure returns false early.
 */
package com.coloros.map.download

import com.coloros.basic.utils.RelaxLogger
import com.coloros.map.bean.MapResource
import com.coloros.map.cityvoice.TrackUtils
import java.io.File

suspend fun MapDownloadManagerImpl.CityDownloadHandler.prepareDownloadedFile() : Boolean {
    //下载完成
    this.resourceDao.updateCityDownloadStatus(this@prepareDownloadedFile.city.id, 3)

    this.items.forEach { item ->
        val resource = item.resource
        // Items already marked prepared are skipped, so a rerun after an early return revisits
        // only the rest.
        val isPrepared = this@prepareDownloadedFile.resourceDao.getMapResource(resource.id).isPrepared

        if (!isPrepared) {
            // The match ignores case, so a path ending in Track.zip also qualifies.
            if (resource.type == MapResource.Type.ZIP && item.path.contains("track", true)) {
                val destinationDir = TrackUtils.stripZipExtension(item.path)
                val isUnzipSuc = TrackUtils.unzip(item.path, destinationDir)
                 if (isUnzipSuc) {
                    if (TrackUtils.getFileNameWithoutExtension(destinationDir) == "track" || TrackUtils.getFileNameWithoutExtension(destinationDir) == "temp_track") {
                        //解密资源
                        val ret = decodeResource(resource.id, destinationDir)
                        if (!ret) {
                            RelaxLogger.instance.error(
                                "MapDownloadManager",
                                "${item.path} decode failed"
                            )

                            // Returns before the city is saved or set to status 5; the zip is kept
                            // and the resource stays unprepared.
                            return false
                        } else {
                            val resultPath = resolvePath(destinationDir)

                            this@prepareDownloadedFile.resourceDao.updateResourcePrepared(
                                resource.id,
                                resultPath, true
                            )

                            // The archive is deleted only after its prepared path has been stored.
                            TrackUtils.deleteZipFile(File(item.path))
                        }

                    } else {
                        val resultPath = resolvePath(destinationDir)

                        this@prepareDownloadedFile.resourceDao.updateResourcePrepared(
                            resource.id,
                            resultPath, true
                        )

                        TrackUtils.deleteZipFile(File(item.path))
                    }
                } else {
                     // An unzip failure, unlike a decode failure, explicitly records the resource
                     // as unprepared with no path.
                     this@prepareDownloadedFile.resourceDao.updateResourcePrepared(resource.id, null, false)
                     RelaxLogger.instance.error(
                        "MapDownloadManager",
                        "${item.path} unzip failed"
                    )

                    return false
                }
            } else {
                val resultPath = resolvePath(item.path)

                this@prepareDownloadedFile.resourceDao.updateResourcePrepared(resource.id, resultPath, true)
            }
        }
    }

    this@prepareDownloadedFile.manager.saveCity(this@prepareDownloadedFile.city)

    // The final status is keyed by resolveCityKey(city.id), while the first update used city.id
    // directly.
    this@prepareDownloadedFile.resourceDao.updateCityDownloadStatus(
        this@prepareDownloadedFile.manager.resolveCityKey(this@prepareDownloadedFile.city.id),
        5
    )

    RelaxLogger.instance.debug("MapDownloadManager", "${this@prepareDownloadedFile.city.id} city resource is prepared true")

    //prepare downloaded file done
    return true
}
