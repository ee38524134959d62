/*
 * Describes one map resource of a given Type by its URL, MD5, optional local path, prepared flag
 * and optional no-mix audio path. equals and hashCode use only these six constructor values, so
 * the mutable id never affects equality.
 */
package com.coloros.map.bean

data class MapResource(val type: Type, val url: String, val md5: String,
                       val localPath: String?, val isPrepared: Boolean,
                       val noMixAudioPath: String?) {
    /**
     * Declared in the body, so equals and hashCode ignore it and only toString prints it;
     * resources differing only in id, say 1 and 2, compare equal.
     */
    var id = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapResource) return false
        return type == other.type
                && url == other.url
                && md5 == other.md5
                && localPath == other.localPath
                && isPrepared == other.isPrepared
                && noMixAudioPath == other.noMixAudioPath
    }

    override fun hashCode(): Int {
        // Combines the same six fields that equals checks, in order, with multiplier 31; a null
        // path adds 0 and isPrepared adds 1 or 0.
        var result = type.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + md5.hashCode()
        result = 31 * result + (localPath?.hashCode() ?: 0)
        result = 31 * result + (if (isPrepared) 1 else 0)
        result = 31 * result + (noMixAudioPath?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
            "MapResource = {  id: $id , type = $type , url = " +
                    "$url , md5 = $md5 , localPath: $localPath ," +
                    "isPrepared: $isPrepared , noMixAudioPath: $noMixAudioPath }"


    /**
     * 定义图片，zip,mp3的typeId
     */
    enum class Type(val typeId: Int) {
        /**
         * Each constant carries a fixed numeric typeId: IMAGE is 1, ZIP is 2, MP3 is 3.
         */
        IMAGE(1),
        ZIP(2),
        MP3(3)
    }


}
