/*
 * Builds a TrackDownloadHandler for a track. It creates the local directory, pairs each repository
 * resource with a file path there, and attaches the manager's download and status listeners. The
 * caller must still execute the handler.
 */
package com.coloros.relax.model.listen

import com.coloros.relax.bean.Track
import java.io.File

class PrepareTrackCoroutine constructor(
    private val track: Track,
    private val manager: ListenDownloadManagerImpl
) {

    suspend fun run(): TrackDownloadHandler {
        val dir = manager.initTrackLocalDir(track)
        val downloadableTrackResources =
            manager.repository.getTrackResources(track.id).map {
                DownloadableTrackResource(
                    it,
                    dir + File.separator + it.generateLocalFileName()
                )
            }
        val mediaId = manager.repository.getCurrentMediaId()
        val handler = TrackDownloadHandler(
            manager,
            mediaId.orEmpty(),
            track.copy(localDir = dir),
            downloadableTrackResources
        )
        handler.addListener(manager.downloadListener)
        handler.addListener(manager.statusListener)
        return handler
    }

}
