/*
 * Pairs a category with its media, each carrying resources.
 */
package com.coloros.relax.bean

data class MediaCategoryWithMediasAndResources(
    val category: MediaCategory,
    val medias: List<MediaWithResources>,
)
