/*
 * Pairs a category with its media, each carrying resources and download info.
 */
package com.coloros.relax.bean

data class MediaCategoryWithMediasWithResourcesAndDownloadInfo(
    val category: MediaCategory,
    val medias: List<MediaWithResourcesAndDownloadInfo>,
)
