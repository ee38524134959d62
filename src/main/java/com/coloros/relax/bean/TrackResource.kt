/*
 * Room entity for an image or music file of a track, keyed by trackId plus type, so each track has
 * at most one resource per Type. The url and md5 columns double as kind markers. "built-in" marks
 * a bundled resource whose localPath holds a resource id as decimal text. "local" marks a file
 * path. Any other url falls into neither isBuiltIn() nor isLocal(). The factory methods fill these
 * markers consistently, and generateLocalFileName builds the on-disk names used by
 * newLocalInstance.
 */
package com.coloros.relax.bean

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.room.ColumnInfo
import androidx.room.Entity
import java.io.File

@Entity(tableName = "track_resources", primaryKeys = ["trackId", "type"])
data class TrackResource(
    @ColumnInfo(name = "trackId")
    val trackId: String,
    @ColumnInfo(name = "type")
    val type: Type,
    @ColumnInfo(name = "url")
    val url: String,
    @ColumnInfo(name = "md5")
    val md5: String,
    @ColumnInfo(name = "localPath")
    val localPath: String?
) {
    /**
     * localId becomes the file name prefix, e.g. MUSIC gives "01.relax".
     */
    enum class Type(val localId: String) {
        IMAGE("00"),
        MUSIC("01")
    }

    companion object {
        const val BUILT_IN_URL = "built-in"
        const val BUILT_IN_MD5 = "built-in"
        private const val LOCAL_URL = "local"
        private const val LOCAL_MD5 = "local"

        fun newBuiltInInstance(
            trackId: String,
            type: Type,
            @DrawableRes @RawRes builtInResId: Int
        ): TrackResource {
            // Rejects 0 here because builtInResId also returns 0 for non-built-in or null paths.
            if (builtInResId == 0) {
                throw IllegalArgumentException("Resource id of built-in resource must not be 0")
            }
            return TrackResource(
                trackId,
                type,
                BUILT_IN_URL,
                BUILT_IN_MD5,
                builtInResId.toString()
            )
        }

        /**
         * Uses the "local" markers rather than "built-in", so isLocal() is true and builtInResId
         * stays 0 even though the caller supplies the path.
         */
        fun newBuiltInLocalInstance(trackId: String, type: Type, localPath: String): TrackResource {
            return TrackResource(trackId, type, LOCAL_URL, LOCAL_MD5, localPath)
        }

        fun newLocalInstance(
            trackId: String,
            type: Type,
            trackLocalDir: String
        ): TrackResource {
            // Example: MUSIC in "/data/t" gives "/data/t/01.relax" on a system where the separator
            // is "/".
            val localPath =
                trackLocalDir + File.separator + generateLocalFileName(type)
            return TrackResource(trackId, type, LOCAL_URL, LOCAL_MD5, localPath)

        }

        /**
         * A null fileName falls back to "relax", so IMAGE with "png" gives "00.png" and IMAGE with
         * null gives "00.relax".
         */
        fun generateLocalFileName(type: Type, fileName: String? = null): String {
            return type.localId + '.' + (fileName ?:"relax")
        }

    }

    /**
     * Reads localPath back as the stored resource id; a null path gives 0. A built-in row whose
     * path is not numeric makes toInt() throw NumberFormatException.
     */
    val builtInResId: Int
        get() {
            return if (isBuiltIn()) {
                localPath?.toInt() ?: 0
            } else {
                0
            }
        }

    fun generateLocalFileName(fileName: String? = null): String {
        return Companion.generateLocalFileName(type, fileName)
    }

    /**
     * Classification looks only at url; md5 and localPath are not checked.
     */
    fun isBuiltIn(): Boolean {
        return url == BUILT_IN_URL
    }

    fun isLocal(): Boolean {
        return url == LOCAL_URL
    }

}
