package com.coloros.map.bean

/**
 * A resource adapter translate a remote resource object into local data object format in order
 * to use as resources.
 */
data class ResourceAdapter(val fileName: String, val path: String, val md5: String) {

    /**
     * @see MapResource.Type
     */
    var type: MapResource.Type = MapResource.Type.IMAGE

    /**
     * @see MapResource
     */
    fun toResource(newType: MapResource.Type): MapResource {
        // Overwrites the stored type as a side effect, so toString afterwards reports the last
        // requested type.
        this.type = newType
        // The file name is not passed on; the resource is built from path and md5 only.
        return MapResource(this.type, path, md5, null, false, null)
    }

    override fun toString(): String {
        return " ResourceAdapter = {  type = $type fileName = $fileName, url = $path, md5 = $md5 }"
    }
}
