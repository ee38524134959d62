/*
 * Room entity for one file of a media item. The key on mediaId plus type allows one resource per
 * type, and deleting the parent Media also deletes its rows. The companion factories store marker
 * constants in url, and the getters compare url against them to decide how localPath is read.
 */
package com.coloros.relax.bean

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import java.io.File

@Entity(
    primaryKeys = ["mediaId", "type"],
    foreignKeys = [
        ForeignKey(
            entity = Media::class,
            parentColumns = ["id"],
            childColumns = ["mediaId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("mediaId")]
)
data class MediaResource(
    val mediaId: String,
    val type: Type,
    val url: String,
    val md5: String,
    val localPath: String?
) {
    /**
     * localId is the stem of local file names: VIDEO gives "02.relax" when no extension is passed.
     */
    enum class Type(val localId: String) {
        THUMB("00"),
        IMAGE("01"),
        VIDEO("02"),
        MUSIC("03"),
        FOLD_VIDEO("04"),
        FOLD_IMAGE("05")
    }

    /**
     * Built-in and local resources count as available whatever localPath holds; any other resource
     * counts only once localPath is set.
     */
    val isAvailable: Boolean
        get() = isBuiltIn || isLocal || (localPath != null)

    val isBuiltIn: Boolean get() = (url == BUILT_IN_URL)

    val isLocal: Boolean get() = (url == LOCAL_URL)

    fun getBuiltInResId(): Int {
        return when {
            // For built-in entries localPath holds the resource id as text, and toInt throws if it
            // is not numeric.
            isBuiltIn -> localPath?.toInt() ?: 0
            else -> 0
        }
    }

    fun generateLocalFileName(extName: String? = null): String {
        return type.generateLocalFileName(extName)
    }

    companion object {
        private const val BUILT_IN_URL = "built-in"
        private const val LOCAL_URL = "local"
        private const val BUILT_IN_MD5 = "built-in"
        private const val LOCAL_MD5 = "local"

        fun Type.generateLocalFileName(extName: String? = null): String {
            return "${localId}.${extName ?: "relax"}"
        }

        fun newBuiltInInstance(mediaId: String, type: Type, resId: Int): MediaResource {
            // Zero is refused because getBuiltInResId already uses 0 to mean no resource.
            if (resId == 0) {
                throw IllegalArgumentException("Resource id of built-in resource must not be 0")
            }
            return MediaResource(mediaId, type, BUILT_IN_URL, BUILT_IN_MD5, resId.toString())
        }

        fun newBuiltInLocalInstance(mediaId: String, type: Type, localPath: String): MediaResource {
            return MediaResource(mediaId, type, LOCAL_URL, LOCAL_MD5, localPath)
        }

        /**
         * The path is the directory, the platform separator and the default name, giving
         * "dir/03.relax" for MUSIC on Unix.
         */
        fun newLocalInstance(mediaId: String, type: Type, mediaDirPath: String): MediaResource {
            return MediaResource(
                mediaId,
                type,
                LOCAL_URL,
                LOCAL_MD5,
                mediaDirPath + File.separator + type.generateLocalFileName()
            )
        }
    }
}
