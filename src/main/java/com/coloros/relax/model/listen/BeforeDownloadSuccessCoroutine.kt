/*
 * Saves a media item's resources to the repository, each with its local path. A fallback image is
 * added only when no resource is an image, and a fallback theme image only on fold displays.
 */
package com.coloros.relax.model.listen

import com.coloros.basic.utils.ScreenStatusUtil
import com.coloros.relax.bean.MediaResource

class BeforeDownloadSuccessCoroutine constructor(private val handler: MediaDownloadHandler) {

    suspend fun run() {
        val resources = handler.resources

        // Only fall back to a default image when no image resource is present
        val defaultImage = if (resources.find { it.type == MediaResource.Type.IMAGE } == null) {
            handler.fallbackResource()
        } else {
            null
        }

        // Checked separately from the image check, so both fallbacks can be saved together.
        val defaultThemeImage = if (ScreenStatusUtil.isDisplayFold) {
            handler.fallbackResource(true)
        } else {
            null
        }

        handler.repository.saveMediaResources(
            handler.media.id,
            resources.map { it.resource.copy(localPath = it.localPath) },
            defaultImage,
            defaultThemeImage
        )
    }

}
