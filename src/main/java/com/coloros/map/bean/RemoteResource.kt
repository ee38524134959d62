package com.coloros.map.bean

/**
 * A remote resource marks an abstract resource provided by the remote service.
 */
data class RemoteResource(val fileName: String?, val path: String?, val md5: String?) {
    /**
     * @return
     *      True if this resource is invalid. In other words, it contains null parameters.
     */
    fun isInvalid(): Boolean {
        // A resource counts as usable only when all three fields are present; one null is enough
        // to reject it.
        return null == fileName || null == path || null == md5
    }

    /**
     * @see ResourceAdapter
     */
    fun toResourceAdapter(): ResourceAdapter {
        // Throws on any null field, so call only after isInvalid returns false.
        return ResourceAdapter(fileName!!, path!!, md5!!)
    }
}
